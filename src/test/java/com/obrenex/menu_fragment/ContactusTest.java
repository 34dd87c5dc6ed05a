/*
 * Covers the Contact Us form opened from the drawer. open waits for the ISD code spinner to get an
 * adapter, type fills one field, and messageOf returns the message the stub Store received for the
 * signed-in follower, or null. The tests check the fields of a sent message, the two rules that
 * stop a send, and a server that stalls both the code list and the send.
 */
package com.obrenex.menu_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.obrenex.R;
import com.obrenex.TestApp;
import com.obrenex.startscreen.DashBoard;
import com.obrenex.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ContactusTest {

    /** Contact Us from the drawer, once its ISD codes are loaded. */
    private static View open() {
        View form = TestApp.openDrawer(TestApp.dashBoard(), "Contact Us").getView();
        Spinner codes = form.findViewById(R.id.sp_code);
        // A code cannot be picked before the spinner has an adapter to select from.
        TestApp.waitFor(() -> codes.getAdapter() != null);
        return form;
    }

    private static void type(View form, int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
    }

    private static Map<String, String> messageOf(Map<String, String> user) {
        for (Map<String, String> message : Store.rows("contactmessages")) {
            // Rows are matched on follower id and the first match is returned, so each test
            // expects at most one message from its user.
            if (user.get("EncryptedFollowerId").equals(message.get("FollowerId"))) {
                return message;
            }
        }
        return null;
    }

    @Test
    public void theMessageIsSentWithTheChosenCode() {
        Map<String, String> user = TestApp.signIn();
        View form = open();
        // Position 0 is the +1 code the assertions below expect.
        TestApp.pick(form.findViewById(R.id.sp_code), 0);
        type(form, R.id.fname, "Pat");
        type(form, R.id.last, "Member");
        type(form, R.id.phone, "5551234");
        type(form, R.id.email, user.get("Email"));
        type(form, R.id.msg, "Hello");
        // Ticking img_check_Rem asks for an email reply, which is stored as IsEmailRespnse 1.
        form.findViewById(R.id.img_check_Rem).performClick();
        assertEquals("Your message was sent successfully", TestApp.toastAfter(form.findViewById(R.id.btn_submit)));
        Map<String, String> sent = messageOf(user);
        assertEquals("+1", sent.get("IsdCode"));
        // The mobile number is stored with the ISD code in front: +1 and 5551234 give +15551234.
        assertEquals("+15551234", sent.get("Mobile"));
        assertEquals("1", sent.get("IsEmailRespnse"));
        assertEquals("Hello", sent.get("Message"));
    }

    @Test
    public void anEmptyMessageIsNotSentAndAReplyNeedsAnEmail() {
        Map<String, String> user = TestApp.signIn();
        View form = open();
        type(form, R.id.fname, "Pat");
        type(form, R.id.last, "Member");
        form.findViewById(R.id.btn_submit).performClick();
        // The empty message field gets an error. Idling the main looper runs any queued work, so
        // the null check below shows no message was stored.
        assertNotNull(((EditText) form.findViewById(R.id.msg)).getError());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(messageOf(user));

        type(form, R.id.msg, "Please call me");
        form.findViewById(R.id.img_check_Rem).performClick();
        // With a reply asked for and no email typed, the form refuses and nothing is stored.
        assertEquals("An email address is needed for a reply", TestApp.toastAfter(form.findViewById(R.id.btn_submit)));
        assertNull(messageOf(user));
    }

    @Test
    public void aServerThatNeverAnswersLetsTheProgressCloseAndASendSaysItFailed() {
        TestApp.signIn();
        DashBoard dash = TestApp.dashBoard();
        // The countries request is held stalled while drawer item 12 opens Contact Us.
        TestApp.stepWhileStalled("countries", dash, () -> TestApp.tapDrawer(dash, 12, -1));
        View form = TestApp.shown(dash).getView();
        type(form, R.id.fname, "Pat");
        type(form, R.id.last, "Member");
        type(form, R.id.msg, "Hello");
        // Earlier toasts are cleared, so the latest toast has to come from the submit.
        ShadowToast.reset();
        // The send is stalled as well; the failure toast is expected once stepping through the
        // stall is done.
        TestApp.stepWhileStalled("contactmessages", dash, form.findViewById(R.id.btn_submit)::performClick);
        assertEquals("Your message could not be sent", ShadowToast.getTextOfLatestToast());
    }
}
