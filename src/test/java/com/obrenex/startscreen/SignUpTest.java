/*
 * Tests account creation on SignUp. The country-code spinner loads three codes, and field checks
 * and the terms checkbox stop a bad form. A good form creates the user on the server and opens
 * MyProfile, and a later sign-in with the same email and password works. The file also checks that
 * a reused email is refused whatever its letter case, that a sign-up the server never answers
 * starts nothing, and that the terms and privacy links open WebActivity.
 */
package com.obrenex.startscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.obrenex.R;
import com.obrenex.TestApp;
import com.obrenex.activity.WebActivity;
import com.obrenex.common.MaterialSpinner1;
import com.obrenex.common.Shaved_shared_preferences;
import com.obrenex.menu_fragment.MyProfile;
import com.obrenex.stub.ApiServer;
import com.obrenex.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /**
     * A fresh address for each test instance; the number from Store.newId keeps it apart from
     * users that other tests add.
     */
    private final String email = "new" + Store.newId() + "@example.org";

    @Test
    public void signUpStoresTheUserOpensMyProfileAndTheSameEmailAndPasswordThenSignIn() {
        ApiServer.start();
        SignUp signUp = Robolectric.setupActivity(SignUp.class);
        MaterialSpinner1 picker = signUp.findViewById(R.id.spinner_code);
        // The codes load after setup, so the adapter is waited for. Index 1 is "+91 India", and
        // clicking its drop-down row selects it, as the stored ISDCode later confirms.
        TestApp.waitFor(() -> picker.getAdapter() != null);
        SpinnerAdapter codes = picker.getAdapter();
        assertEquals(3, codes.getCount());
        View india = codes.getDropDownView(1, null, picker);
        assertEquals("+91 India", ((TextView) india.findViewById(R.id.tv_id)).getText().toString());
        india.performClick();

        // Refused first (no mobile, terms not agreed): the picked code still goes with the mobile.
        fill(signUp, "Pat", email, "", "secret123", "secret123");
        // This first try has no mobile and unticked terms, and it is the terms toast that appears.
        assertEquals("Please Agree to Terms and Condition.", TestApp.toastAfter(signUp.findViewById(R.id.btn_create)));
        // Clears that toast so the wait below sees only the answer to the real submit.
        ShadowToast.reset();
        fill(signUp, "Pat", email, "5551234567", "secret123", "secret123");
        signUp.findViewById(R.id.img_check_tc).performClick();
        signUp.findViewById(R.id.btn_create).performClick();
        TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("A verification link has been sent to " + email + ".", ShadowToast.getTextOfLatestToast());
        // Lets the delayed start of MyProfile run after the verification toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(signUp).getNextStartedActivity();
        assertEquals(MyProfile.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("openProfile"));

        // The server's user holds the first name, the code picked in the spinner and IsSkip
        // "false".
        Map<String, String> user = Store.userByEmail(email);
        assertEquals("Pat", user.get("FirstName"));
        assertEquals("+91", user.get("ISDCode"));
        assertEquals("false", user.get("IsSkip"));
        Shaved_shared_preferences prefs = new Shaved_shared_preferences(TestApp.context());
        // Sign-up stores the session token but leaves the login flag at 0, and the stored password
        // does not contain the typed text.
        assertEquals(user.get("EncryptedSessionToken"), prefs.get_EncryptedSessionToken());
        assertEquals(0, prefs.get_user_login());
        assertFalse(prefs.get_Password().contains("secret123"));

        // Signing in afterwards with the same credentials leads to MyProfile rather than
        // DashBoard, since the new account has no address yet.
        next = SignInTest.logIn(Robolectric.setupActivity(SignIn.class), email, "secret123");
        assertEquals("no address yet", MyProfile.class.getName(), next.getComponent().getClassName());
        assertEquals(user.get("EncryptedFollowerId"), prefs.get_EncryptedUserId());
    }

    @Test
    public void checksAndTheTermsStopTheSignUp() {
        SignUp signUp = Robolectric.setupActivity(SignUp.class);
        // "pat@example", a three-digit mobile and a confirmation differing by one character must
        // each set their own field's error in one click.
        fill(signUp, "Pat", "pat@example", "555", "secret123", "secret124");
        signUp.findViewById(R.id.btn_create).performClick();
        assertEquals(signUp.getString(R.string.invalid_email), error(signUp, R.id.email));
        assertEquals(signUp.getString(R.string.invalid_mobile), error(signUp, R.id.mobile));
        assertEquals(signUp.getString(R.string.match_pass), error(signUp, R.id.cpass));

        // An empty first name gets its own error, and the empty mobile raises none, as the next
        // step shows.
        fill(signUp, "", email, "", "secret123", "secret123");
        signUp.findViewById(R.id.btn_create).performClick();
        assertEquals(signUp.getString(R.string.firstName), error(signUp, R.id.user_first_name));

        // With valid fields and no mobile, only the unticked terms stop the form, and no user
        // reaches the server.
        fill(signUp, "Pat", email, "", "secret123", "secret123");
        signUp.findViewById(R.id.btn_create).performClick();
        assertEquals("Please Agree to Terms and Condition.", ShadowToast.getTextOfLatestToast());
        assertNull(Store.userByEmail(email));
    }

    @Test
    public void theSameEmailTwiceIsRefused() {
        ApiServer.start();
        Store.addUser(Store.fields("Email", email, "Password", "secret123"));
        SignUp signUp = Robolectric.setupActivity(SignUp.class);
        // An upper-cased copy of the stored email must still be refused, and the stored password
        // must stay as it was.
        fill(signUp, "Pat", email.toUpperCase(), "", "other1234", "other1234");
        signUp.findViewById(R.id.img_check_tc).performClick();
        signUp.findViewById(R.id.btn_create).performClick();
        TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("This email is already registered.", ShadowToast.getTextOfLatestToast());
        assertEquals("secret123", Store.userByEmail(email).get("Password"));
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }

    @Test
    public void aSignUpTheServerNeverAnswersGivesUp() {
        ApiServer.start();
        SignUp signUp = Robolectric.setupActivity(SignUp.class);
        // Runs TestApp.settle after setup, before the form is filled and the stalled sign-up
        // begins.
        TestApp.settle();
        fill(signUp, "Pat", email, "", "secret123", "secret123");
        signUp.findViewById(R.id.img_check_tc).performClick();
        TestApp.stepWhileStalled("users", signUp, signUp.findViewById(R.id.btn_create)::performClick);
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }

    @Test
    public void termsAndPrivacyOpenWebActivity() {
        SignUp signUp = Robolectric.setupActivity(SignUp.class);
        TextView terms = signUp.findViewById(R.id.tv_tc);
        Spanned text = (Spanned) terms.getText();
        String[] titles = {"Terms & Conditions", "Privacy Policy"};
        String[] pages = {"termsandcondition", "privacypolicy"};
        for (int i = 0; i < 2; i++) {
            // Finds each title in the text and looks up the ClickableSpan one character inside it,
            // so a span that begins exactly at the title still matches. Tapping it must start
            // WebActivity with that title and address.
            int at = text.toString().indexOf(titles[i]) + 1;
            text.getSpans(at, at, ClickableSpan.class)[0].onClick(terms);
            Intent web = shadowOf(signUp).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(titles[i], web.getStringExtra("TITLE"));
            // Both pages share one base address and differ only in the last segment.
            assertEquals("https://portal.example/AboutContent/" + pages[i], web.getStringExtra("WEBSITE"));
        }
    }

    /**
     * Sets the five fields in form order (first name, email, mobile, password, confirmation), so
     * each call replaces all earlier input.
     */
    private static void fill(SignUp signUp, String first, String email, String mobile, String password, String again) {
        int[] ids = {R.id.user_first_name, R.id.email, R.id.mobile, R.id.pass, R.id.cpass};
        String[] values = {first, email, mobile, password, again};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) signUp.findViewById(ids[i])).setText(values[i]);
        }
    }

    /**
     * Returns the error shown on the field, which is null when that field passed its check.
     */
    private static CharSequence error(SignUp signUp, int id) {
        return ((EditText) signUp.findViewById(id)).getError();
    }
}
