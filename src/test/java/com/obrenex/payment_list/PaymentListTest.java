/*
 * Drives the saved-card list reached from the Settings entry of the drawer. Cards are put into
 * Store's "cards" table first, the list is built from the very intent DashBoard starts, and row
 * buttons are clicked on views made by the list adapter. The test checks that choosing a card
 * moves the primary flag in the table, and that deleting removes the non-primary card while the
 * primary one stays.
 */
package com.obrenex.payment_list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obrenex.R;
import com.obrenex.TestApp;
import com.obrenex.startscreen.DashBoard;
import com.obrenex.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PaymentListTest {

    /** A saved card of this user on the API stand-in, as paymentmethodinsert stores one. */
    public static Map<String, String> storeCard(Map<String, String> user, String last4, String type, boolean primary) {
        // Owner and CustomerProfileId both come from the user's EncryptedFollowerId, which ties
        // the card to that user: for a follower id "f7" the profile id is "cpf7". The test later
        // polls the returned map's IsPrimary, so it relies on the row Store keeps being this same
        // map.
        Map<String, String> card = Store.fields("Owner", user.get("EncryptedFollowerId"), "PaymentMethodId", Store.newId(),
                "CustomerProfileId", "cp" + user.get("EncryptedFollowerId"), "CustomerPaymentProfileId", Store.newId(),
                "CardNumber", "XXXX-XXXX-XXXX-" + last4, "CardType", type, "ExpiryMonth", "12", "ExpiryYear", "2040",
                "IsPrimary", "" + primary);
        return Store.put("cards", card.get("PaymentMethodId"), card);
    }

    /**
     * Opens the list as a user would. Clicking the payment-method row in the Settings fragment
     * must start PaymentList, and that intent builds the activity. The adapter is waited for
     * because the cards arrive after setup.
     */
    private static ListView openFromSettings() {
        DashBoard dash = TestApp.dashBoard();
        TestApp.openDrawer(dash, "Settings").getView().findViewById(R.id.ln_paymethod).performClick();
        Intent next = shadowOf(dash).getNextStartedActivity();
        assertEquals(PaymentList.class.getName(), next.getComponent().getClassName());
        PaymentList cards = Robolectric.buildActivity(PaymentList.class, next).setup().get();
        ListView list = cards.findViewById(R.id.rec__payment_list);
        TestApp.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Builds a fresh row view from the adapter rather than using a laid-out child, clicks one view
     * in it, then drains the main looper so work the click posted has run before the next
     * assertion.
     */
    private static void click(ListView list, int row, int view) {
        ListAdapter adapter = list.getAdapter();
        adapter.getView(row, null, list).findViewById(view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsListsTheSavedCardsWhichAreMadePrimaryAndDeletedOnTheServerButThePrimaryStays() {
        Map<String, String> user = TestApp.signIn();
        Map<String, String> first = storeCard(user, "4242", "Visa", true);
        Map<String, String> second = storeCard(user, "4444", "MasterCard", false);
        ListView list = openFromSettings();
        assertEquals(2, list.getAdapter().getCount());
        TextView secondNumber = list.getAdapter().getView(1, null, list).findViewById(R.id.card_number);
        assertEquals("XXXX-XXXX-XXXX-4444", secondNumber.getText().toString());

        // Choosing the second card must set its flag in the table to "true" and set the first
        // card's flag to "false".
        click(list, 1, R.id.select_card);
        TestApp.waitFor(() -> "true".equals(second.get("IsPrimary")));
        assertEquals("false", first.get("IsPrimary"));

        // The second card is now primary, so its delete brings up a dialog answered with OK and
        // the card stays. Deleting the first card instead asks for confirmation, which Yes gives.
        click(list, 1, R.id.delete_card);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        click(list, 0, R.id.delete_card);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // Lets the delayed work after the confirmation run before waiting for the row to leave the
        // table.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestApp.waitFor(() -> Store.row("cards", first.get("PaymentMethodId")) == null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(second, Store.row("cards", second.get("PaymentMethodId")));
    }
}
