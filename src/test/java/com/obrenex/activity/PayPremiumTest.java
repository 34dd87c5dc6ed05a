/*
 * Checks the premium payment screen opened for the Annual package with the extras the package
 * screen sends. payAnnual() waits until the cards saved through PaymentListTest.storeCard are
 * listed, and confirm() taps the confirm button and returns the toast it raises. With
 * PaymentEndpoints.PAID left false the stub billing service declines, and IsFree stays false. The
 * purchase test sets PAID for one confirm, then checks the stored membership row for the chosen
 * card and the price. With no card, the button offers to add one and a dialog leads to
 * Add_Payment_Method.
 */
package com.obrenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.obrenex.R;
import com.obrenex.TestApp;
import com.obrenex.payment_list.PaymentListTest;
import com.obrenex.stub.PaymentEndpoints;
import com.obrenex.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayPremiumTest {

    /** PayPremium as BuyPreminum opens it for the Annual package, once the saved cards are listed. */
    private static PayPremium payAnnual(int cards) {
        Intent intent = new Intent(TestApp.context(), PayPremium.class)
                .putExtra("ID", "2").putExtra("PRICE", "99.99").putExtra("PACKAGE", "Annual");
        PayPremium pay = Robolectric.buildActivity(PayPremium.class, intent).setup().get();
        ListView list = pay.findViewById(R.id.payment_list);
        // The wait needs both an adapter and the expected number of cards, so the no-card test
        // also waits for a count of 0.
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == cards);
        return pay;
    }

    private static String confirm(PayPremium pay) {
        return TestApp.toastAfter(pay.findViewById(R.id.btn_cfm_payment));
    }

    @Test
    public void theBillingServiceRefusesAndTheMembershipStays() {
        Map<String, String> user = TestApp.signIn("MemberType", "Member", "IsFree", "false");
        PaymentListTest.storeCard(user, "4242", "Visa", true);
        assertEquals("Payment declined: the card was not charged", confirm(payAnnual(1)));
        assertEquals("false", user.get("IsFree"));
    }

    @Test
    public void aPaidPurchaseChargesTheChosenCardAndMakesThePremiumMembership() {
        Map<String, String> user = TestApp.signIn("MemberType", "Member", "IsFree", "false");
        PaymentListTest.storeCard(user, "4242", "Visa", true);
        Map<String, String> chosen = PaymentListTest.storeCard(user, "4444", "MasterCard", false);
        PayPremium pay = payAnnual(2);
        ListView list = pay.findViewById(R.id.payment_list);
        // Ticking row 1 selects the second stored card instead of the first, so the membership
        // must carry that card's PaymentMethodId.
        list.getAdapter().getView(1, null, list).findViewById(R.id.select_tick).performClick();
        PaymentEndpoints.PAID.set(true);
        // PAID is shared static state, so it is reset in finally even if the assertion fails, and
        // later tests stay on the declined path.
        try {
            assertEquals("Annual premium membership purchased", confirm(pay));
        } finally {
            PaymentEndpoints.PAID.set(false);
        }
        assertEquals("true", user.get("IsFree"));
        Map<String, String> bought = null;
        // If the store holds more than one membership for this follower, the last matching row is
        // the one checked.
        for (Map<String, String> m : Store.rows("memberships")) {
            if (user.get("EncryptedFollowerId").equals(m.get("FollowerId"))) {
                bought = m;
            }
        }
        assertEquals(chosen.get("PaymentMethodId"), bought.get("PaymentMethodId"));
        // The amount charged is the PRICE extra passed to the screen.
        assertEquals("99.99", bought.get("Amount"));
    }

    @Test
    public void withoutASavedCardItOffersToAddOne() {
        TestApp.signIn("MemberType", "Member", "IsFree", "false");
        PayPremium pay = payAnnual(0);
        assertEquals("Add Payment Method", ((Button) pay.findViewById(R.id.btn_cfm_payment)).getText().toString());
        // With no cards the screen also shows a dialog whose btn_yes starts Add_Payment_Method.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals(Add_Payment_Method.class.getName(),
                shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }
}
