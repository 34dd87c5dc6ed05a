/*
 * Mutable holder for one saved payment card, with every field kept as a string. PaymentList fills
 * one from each JSON entry of the payment-methods response, and CartListAdapter reads the number,
 * type and primary flag for display and the three ids for the delete request. It has no
 * constructor arguments and no checks, so any field stays null until its setter runs.
 */
package com.obrenex.payment_list;

public class Item {

    /**
     * IsPrimary is text, not a boolean, and the adapters compare it with "true" ignoring case.
     */
    String CardNumber,CardType, ExpiryYear,ExpiryMonth ,CustomerProfileId, CustomerPaymentProfileId,IsPrimary,PaymentMethodId;

    public String getPaymentMethodId() {
        return PaymentMethodId;
    }

    public void setPaymentMethodId(String paymentMethodId) {
        PaymentMethodId = paymentMethodId;
    }



    public String getCardNumber() {
        return CardNumber;
    }

    public void setCardNumber(String cardNumber) {
        CardNumber = cardNumber;
    }

    public String getCardType() {
        return CardType;
    }

    public void setCardType(String cardType) {
        CardType = cardType;
    }

    public String getExpiryYear() {
        return ExpiryYear;
    }

    public void setExpiryYear(String expiryYear) {
        ExpiryYear = expiryYear;
    }

    public String getExpiryMonth() {
        return ExpiryMonth;
    }

    public void setExpiryMonth(String expiryMonth) {
        ExpiryMonth = expiryMonth;
    }

    public String getCustomerProfileId() {
        return CustomerProfileId;
    }

    public void setCustomerProfileId(String customerProfileId) {
        CustomerProfileId = customerProfileId;
    }

    public String getCustomerPaymentProfileId() {
        return CustomerPaymentProfileId;
    }

    public void setCustomerPaymentProfileId(String customerPaymentProfileId) {
        CustomerPaymentProfileId = customerPaymentProfileId;
    }

    public String getIsPrimary() {
        return IsPrimary;
    }

    public void setIsPrimary(String isPrimary) {
        IsPrimary = isPrimary;
    }


}
