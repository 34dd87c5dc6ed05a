/*
 * Single-method callback that receives a card's customer profile id, payment profile id and
 * payment method id.
 */
package com.obrenex.payment_list;

public interface payment {
    void makepayment(String CustomerProfileId,String CustomerPaymentProfileId,String PaymentMethodId);
}
