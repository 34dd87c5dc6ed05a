/*
 * Checks the change-password screen against the stub server and the saved preferences. change()
 * fills the old, new and confirm fields and taps update. A success is toasted, the saved password
 * is replaced, and the new password then signs in on a fresh SignIn screen. A wrong old password
 * or a mismatched confirmation shows a field error right after the tap. A session token the server
 * doesn't know gets an authentication toast, and both the stub's and the saved password stay the
 * same.
 */
package com.obrenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.obrenex.R;
import com.obrenex.TestApp;
import com.obrenex.common.Shaved_shared_preferences;
import com.obrenex.startscreen.DashBoard;
import com.obrenex.startscreen.SignIn;
import com.obrenex.startscreen.SignInTest;
import com.obrenex.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Update_PasswordTest {

    /**
     * Uses the same preferences as the screens, so the test can read the saved password and
     * replace the session token.
     */
    private final Shaved_shared_preferences prefs = new Shaved_shared_preferences(TestApp.context());

    @Test
    public void theNewPasswordThenSignsIn() {
        Map<String, String> user = TestApp.signIn();
        Activity update = Robolectric.setupActivity(Update_Password.class);
        change(update, "secret123", "better4567");
        TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Password changed successfully.", ShadowToast.getTextOfLatestToast());
        // is_Password compares with the password saved on the device, which has to follow the
        // server's change.
        assertTrue(prefs.is_Password("better4567"));

        // With the login flag set to 0, SignIn can sign in with the new password and land on
        // DashBoard.
        prefs.set_user_login(0);
        SignIn signIn = Robolectric.setupActivity(SignIn.class);
        assertEquals(DashBoard.class.getName(),
                SignInTest.logIn(signIn, user.get("Email"), "better4567").getComponent().getClassName());
    }

    @Test
    public void aWrongOldPasswordOrAnUnknownSessionLeavesThePassword() {
        Map<String, String> user = TestApp.signIn();
        Activity update = Robolectric.setupActivity(Update_Password.class);
        change(update, "secret999", "better4567");
        // The error appears right after the tap, before any waiting; secret123 is this user's
        // password, as the last assertions show.
        assertEquals(update.getString(R.string.wrong), ((EditText) update.findViewById(R.id.ed_old_psw)).getError());
        // The confirmation differs from the new password only in letter case, and that already
        // counts as a mismatch.
        change(update, "secret123", "better4567", "BETTER4567");
        assertEquals(update.getString(R.string.match_pass), ((EditText) update.findViewById(R.id.ed_cnfrm_psw)).getError());

        // A random id replaces the saved session token with one the server doesn't know.
        prefs.set_EncryptedSessionToken(Store.newId());
        update = Robolectric.setupActivity(Update_Password.class);
        change(update, "secret123", "better4567");
        TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Authentication failed", ShadowToast.getTextOfLatestToast());
        // The stub's stored password and the saved one both still hold the old value.
        assertEquals("secret123", Store.userByEmail(user.get("Email")).get("Password"));
        assertTrue(prefs.is_Password("secret123"));
    }

    private static void change(Activity update, String old, String newPassword) {
        // The confirmation is the new password itself.
        change(update, old, newPassword, newPassword);
    }

    private static void change(Activity update, String old, String newPassword, String confirm) {
        ((EditText) update.findViewById(R.id.ed_old_psw)).setText(old);
        ((EditText) update.findViewById(R.id.ed_new_psw)).setText(newPassword);
        ((EditText) update.findViewById(R.id.ed_cnfrm_psw)).setText(confirm);
        update.findViewById(R.id.btn_update_password).performClick();
    }
}
