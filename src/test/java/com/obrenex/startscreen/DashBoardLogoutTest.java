/*
 * Signs out from the DashBoard drawer and checks the whole effect. Yes in the confirm dialog must
 * produce the success toast, clear the stored login flag, user id and email, start Switch_Screen,
 * and leave the server with no record of the old session. The session key is captured before
 * sign-out because the stored token is cleared afterwards.
 */
package com.obrenex.startscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.obrenex.R;
import com.obrenex.TestApp;
import com.obrenex.common.Shaved_shared_preferences;
import com.obrenex.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DashBoardLogoutTest {

    @Test
    public void signOutLogsOutClearsTheUserAndTheOldSessionIsRefused() {
        Map<String, String> user = TestApp.signIn();
        // Built from the user map rather than from preferences, so it still names the session
        // after the logout has cleared them.
        Map<String, String> session = Store.fields("FollowerId", user.get("EncryptedFollowerId"),
                "SessionToken", user.get("EncryptedSessionToken"));
        DashBoard dashBoard = Robolectric.setupActivity(DashBoard.class);
        dashBoard.findViewById(R.id.ln_sign_out).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_yes).performClick();
        TestApp.waitFor(() -> "Logged out successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // Runs the delayed work queued after the toast before the preferences and the next started
        // screen are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        Shaved_shared_preferences prefs = new Shaved_shared_preferences(TestApp.context());
        assertEquals(0, prefs.get_user_login());
        assertEquals("", prefs.get_EncryptedUserId());
        assertEquals("", prefs.get_Email());
        assertEquals(Switch_Screen.class.getName(),
                shadowOf(dashBoard).getNextStartedActivity().getComponent().getClassName());
        assertNull(Store.session(session));
    }
}
