/*
 * Drives Add_Payment_Method under Robolectric for a signed-in user. open waits until the country
 * field is filled from the server. card types into the card widget's child EditTexts by index.
 * cardOf finds that user's stored card in the cards table. The tests cover a successful save, a
 * network failure on both the country load and the save, and input rejected before any request is
 * sent.
 */
package com.obrenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obrenex.R;
import com.obrenex.TestApp;
import com.obrenex.payment_list.PaymentList;
import com.obrenex.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Add_Payment_MethodTest {

    private static Add_Payment_Method open() {
        Add_Payment_Method add = Robolectric.buildActivity(Add_Payment_Method.class).setup().get();
        TextView country = add.findViewById(R.id.ed_country_list);
        // A non-empty country text means the country request has answered, which the state picks
        // in the tests depend on.
        TestApp.waitFor(() -> country.getText().length() > 0);
        return add;
    }

    /** Types into the card widget's number, MM/YY and CVC fields. */
    private static void card(Add_Payment_Method add, String... fields) {
        ViewGroup widget = add.findViewById(R.id.card_input_widget);
        // Field i goes to child i, so this relies on the widget's first children being EditTexts
        // in that order.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) widget.getChildAt(i)).setText(fields[i]);
        }
    }

    private static Map<String, String> cardOf(Map<String, String> user) {
        for (Map<String, String> card : Store.rows("cards")) {
            // Returns the first card whose Owner equals the user's EncryptedFollowerId, or null
            // when none was stored.
            if (user.get("EncryptedFollowerId").equals(card.get("Owner"))) {
                return card;
            }
        }
        return null;
    }

    @Test
    public void theCardIsSavedWithItsBillingAddressAndTheListOpens() {
        Map<String, String> user = TestApp.signIn();
        Add_Payment_Method add = open();
        assertEquals("United States", ((TextView) add.findViewById(R.id.ed_country_list)).getText().toString());
        TestApp.pick(add.findViewById(R.id.sp_country_list), 0);
        // The test expects row 1 of the state picker to be stored as New York with StateId 2.
        TestApp.pick(add.findViewById(R.id.sp_state_list), 1);
        card(add, "4242424242424242", "11/40", "123");
        add.findViewById(R.id.add_card).performClick();

        TestApp.waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        assertEquals(PaymentList.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Payment method added successfully", ShadowToast.getTextOfLatestToast());
        Map<String, String> card = cardOf(user);
        // Only the last four digits are kept: 4242424242424242 becomes XXXX-XXXX-XXXX-4242, and
        // expiry 11/40 splits into month 11 and year 2040.
        assertEquals("XXXX-XXXX-XXXX-4242", card.get("CardNumber"));
        assertEquals("Visa", card.get("CardType"));
        assertEquals("11", card.get("ExpiryMonth"));
        assertEquals("2040", card.get("ExpiryYear"));
        assertEquals("New York", card.get("State"));
        assertEquals("2", card.get("StateId"));
        assertEquals("12345", card.get("Zipcode"));
        assertEquals("true", card.get("IsPrimary"));
    }

    /** Runs the steps with the network failing: requests go to a proxy on a closed local port. */
    private static void networkDown(Runnable steps) {
        // Port 1 on the loopback address has nothing listening, so HTTPS connections through this
        // proxy are refused.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "1");
        try {
            steps.run();
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    @Test
    public void aNetworkFailureClosesTheProgressDialogAndSavesNothing() {
        Map<String, String> user = TestApp.signIn();
        networkDown(() -> {
            Add_Payment_Method noCountries = Robolectric.buildActivity(Add_Payment_Method.class).setup().get();
            TestApp.waitFor(() -> !noCountries.progressDialog.isShowing());
            assertEquals("", TestApp.text(noCountries, R.id.ed_country_list));
        });
        Add_Payment_Method add = open();
        card(add, "4242424242424242", "11/40", "123");
        networkDown(() -> {
            add.findViewById(R.id.add_card).performClick();
            // The dialog must appear before the request fails; the wait then shows that the
            // failure path closes it.
            assertTrue(add.progressDialog.isShowing());
            TestApp.waitFor(() -> !add.progressDialog.isShowing());
        });
        assertNull(cardOf(user));
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void anInvalidCardOrAMissingAddressSendsNothing() {
        Map<String, String> user = TestApp.signIn();
        Add_Payment_Method add = open();
        // The changed last digit breaks the number's check digit, and the first address line is
        // cleared, so both errors show on the same tap.
        card(add, "4242424242424241", "11/40", "123");
        ((EditText) add.findViewById(R.id.ed_add1)).setText("");
        add.findViewById(R.id.add_card).performClick();
        assertEquals(add.getString(R.string.invalid_card), ShadowToast.getTextOfLatestToast());
        assertNotNull(((EditText) add.findViewById(R.id.ed_add1)).getError());
        // Idling the looper lets any queued request start, so a null card afterwards shows that
        // nothing was sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(cardOf(user));
        assertNull(shadowOf(add).getNextStartedActivity());
    }
}
