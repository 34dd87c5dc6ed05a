/*
 * Reaches the forgot-password screen through SignIn's link and submits two emails, checking the
 * toast each server answer produces: a reset notice naming a registered email, and a refusal for
 * an address with no account. The signed-in user serves only as a registered email.
 */
package com.obrenex.startscreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.obrenex.R;
import com.obrenex.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Forgot_passwordTest {

    @Test
    public void forgotPasswordAnswersForAKnownAndAnUnknownEmail() {
        Map<String, String> user = TestApp.signIn();
        SignIn signIn = Robolectric.setupActivity(SignIn.class);
        signIn.findViewById(R.id.tv_forget_span).performClick();
        Intent opened = shadowOf(signIn).getNextStartedActivity();
        assertEquals(Forgot_password.class.getName(), opened.getComponent().getClassName());
        // Builds the screen from the intent SignIn started, as the app would.
        Activity forgot = Robolectric.buildActivity(Forgot_password.class, opened).setup().get();

        assertEquals("A link to reset your password has been sent to " + user.get("Email") + ".",
                ask(forgot, user.get("Email")));
        assertEquals("No account is registered with this email.", ask(forgot, "nobody@example.org"));
    }

    /**
     * Types the email into the field and returns the toast that TestApp.toastAfter reports after
     * tapping submit, so each call yields one answer.
     */
    private static String ask(Activity forgot, String email) {
        ((EditText) forgot.findViewById(R.id.ed_email_id)).setText(email);
        return TestApp.toastAfter(forgot.findViewById(R.id.btn_submit));
    }
}
