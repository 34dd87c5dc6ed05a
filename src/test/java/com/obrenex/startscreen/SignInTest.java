/*
 * Tests the sign-in screen end to end. A valid login stores the profile and session in preferences
 * and starts DashBoard. Field checks stop a bad form before anything is sent, a wrong password
 * shows the server's message, and a login the server never answers leaves the login flag at 0.
 * logIn is shared with SignUpTest and waits on the stored login flag, which only a successful
 * login sets to 1.
 */
package com.obrenex.startscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.obrenex.R;
import com.obrenex.TestApp;
import com.obrenex.common.Shaved_shared_preferences;
import com.obrenex.stub.ApiServer;
import com.obrenex.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private final Shaved_shared_preferences prefs = new Shaved_shared_preferences(TestApp.context());

    @Test
    public void loginStoresTheUserOpensDashBoardAndRemembersTheEmail() {
        ApiServer.start();
        // The user is added straight to Store rather than through TestApp.signIn, so nothing is
        // stored in preferences before this login.
        Map<String, String> user = Store.addUser(Store.fields("Email", "pat" + Store.newId() + "@example.org",
                "Password", "secret123", "FirstName", "Pat", "LastName", "Singh", "MobileNumber", "5551234567",
                "AddressLine1", "1 Main St", "CityName", "Fresno", "Zipcode", "93650", "CountryId", "3",
                "SCCID", "SCC-17", "MemberType", "Member", "IsSkip", "false"));
        SignIn signIn = Robolectric.setupActivity(SignIn.class);
        Intent next = logIn(signIn, user.get("Email"), "secret123");

        assertEquals(DashBoard.class.getName(), next.getComponent().getClassName());
        assertEquals(user.get("EncryptedFollowerId"), prefs.get_EncryptedUserId());
        assertEquals(user.get("EncryptedSessionToken"), prefs.get_EncryptedSessionToken());
        assertEquals("Pat", prefs.get_FirstName());
        // The mobile is stored formatted: "5551234567" becomes "(555) 123-4567".
        assertEquals("(555) 123-4567", prefs.get_MobileNumber());
        assertEquals("SCC-17", prefs.get_UniqueID());
        assertEquals("Member", prefs.get_MemberType());
        // The profile gives CountryId "3", yet the stored value is the country's name, here India.
        assertEquals("India", prefs.get_CountryName());
        // The password is kept (Update_Password checks the old one against it), but not as typed.
        assertNotEquals("", prefs.get_Password());
        assertFalse(prefs.get_Password().contains("secret123"));
        assertEquals("Login successful.", ShadowToast.getTextOfLatestToast());

        // A new SignIn screen starts with the last email already filled in.
        EditText email = Robolectric.setupActivity(SignIn.class).findViewById(R.id.ed_email);
        assertEquals(user.get("Email"), email.getText().toString());
    }

    @Test
    public void checksStopTheLoginBeforeItIsSent() {
        SignIn signIn = Robolectric.setupActivity(SignIn.class);
        EditText email = signIn.findViewById(R.id.ed_email);
        EditText password = signIn.findViewById(R.id.ed_psw);
        email.setText("pat@example");
        password.setText("short");
        // Both errors must appear after one click, so every field is checked even after the first
        // one fails. No toast and a login flag of 0 show the login went no further.
        signIn.findViewById(R.id.btn_login).performClick();
        assertEquals(signIn.getString(R.string.invalid_email), email.getError());
        assertEquals(signIn.getString(R.string.invalid_pass), password.getError());
        assertNull(ShadowToast.getLatestToast());
        assertEquals(0, prefs.get_user_login());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        Map<String, String> user = TestApp.signIn();
        // The flag is reset after TestApp.signIn, so a value of 0 afterwards shows that this
        // attempt did not log in.
        prefs.set_user_login(0);
        SignIn signIn = Robolectric.setupActivity(SignIn.class);
        ((EditText) signIn.findViewById(R.id.ed_email)).setText(user.get("Email"));
        ((EditText) signIn.findViewById(R.id.ed_psw)).setText("wrong-password");
        signIn.findViewById(R.id.btn_login).performClick();
        // Waits for any toast, because the server's answer arrives after the click returns.
        TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Invalid email or password.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, prefs.get_user_login());
        assertNull(shadowOf(signIn).getNextStartedActivity());
    }

    @Test
    public void aLoginTheServerNeverAnswersGivesUp() {
        Map<String, String> user = TestApp.signIn();
        prefs.set_user_login(0);
        SignIn signIn = Robolectric.setupActivity(SignIn.class);
        ((EditText) signIn.findViewById(R.id.ed_email)).setText(user.get("Email"));
        ((EditText) signIn.findViewById(R.id.ed_psw)).setText("secret123");
        // Passes the tap to TestApp.stepWhileStalled with the "users" table named. Afterwards the
        // login flag must still be 0.
        TestApp.stepWhileStalled("users", signIn, signIn.findViewById(R.id.btn_login)::performClick);
        assertEquals(0, prefs.get_user_login());
    }

    /** Logs in through the screen and returns the screen it opens. */
    public static Intent logIn(Activity signIn, String email, String password) {
        ((EditText) signIn.findViewById(R.id.ed_email)).setText(email);
        ((EditText) signIn.findViewById(R.id.ed_psw)).setText(password);
        // Returns only once the stored login flag is 1, so the started activity read afterwards
        // belongs to a login that succeeded.
        signIn.findViewById(R.id.btn_login).performClick();
        TestApp.waitFor(() -> new Shaved_shared_preferences(TestApp.context()).get_user_login() == 1);
        return shadowOf(signIn).getNextStartedActivity();
    }
}
