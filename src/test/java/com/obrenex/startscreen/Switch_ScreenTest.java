/*
 * Covers the entry chooser's three buttons. Sign-in and sign-up each start their screen. Skip
 * registers a guest through the stub ApiServer and opens SkipDashBoard with the server's ids
 * stored in preferences. When the server never answers, nothing opens.
 */
package com.obrenex.startscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obrenex.R;
import com.obrenex.TestApp;
import com.obrenex.common.Shaved_shared_preferences;
import com.obrenex.stub.ApiServer;
import com.obrenex.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Switch_ScreenTest {

    @Test
    public void signInAndSignUpOpenTheirScreens() {
        Switch_Screen chooser = Robolectric.setupActivity(Switch_Screen.class);
        chooser.findViewById(R.id.btn_login).performClick();
        // The first started intent is consumed here, so the next read sees only the sign-up
        // intent.
        assertEquals(SignIn.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
        chooser.findViewById(R.id.btn_sign_up).performClick();
        assertEquals(SignUp.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void skipRegistersAGuestAndOpensTheGuestDashBoard() {
        ApiServer.start();
        Switch_Screen chooser = Robolectric.setupActivity(Switch_Screen.class);
        Shaved_shared_preferences prefs = new Shaved_shared_preferences(TestApp.context());
        chooser.findViewById(R.id.skip).performClick();
        // The skip request is answered off the main looper, so the test polls the stored Skip flag
        // before expecting any navigation.
        TestApp.waitFor(() -> prefs.get_Skip().equals("true"));
        // Advances the clock 500 ms so that main-thread work posted after the response runs before
        // the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        Intent next = shadowOf(chooser).getNextStartedActivity();
        assertEquals(SkipDashBoard.class.getName(), next.getComponent().getClassName());
        // Looks up the session in the Store by the ids the app saved, which proves they are the
        // ones the server issued for a guest.
        Map<String, String> guest = Store.session(Store.fields(
                "FollowerId", prefs.get_EncryptedUserId(), "SessionToken", prefs.get_EncryptedSessionToken()));
        assertEquals("true", guest.get("IsSkip"));
        assertEquals("true", prefs.get_IsSkip());
        // A guest is stored with IsSkip "true" but a login value of 0.
        assertEquals(0, prefs.get_user_login());
    }

    @Test
    public void aSkipTheServerNeverAnswersGivesUp() {
        ApiServer.start();
        Switch_Screen chooser = Robolectric.setupActivity(Switch_Screen.class);
        // The skip click runs while the "users" call is held unanswered; afterwards no activity
        // may have started.
        TestApp.stepWhileStalled("users", chooser, chooser.findViewById(R.id.skip)::performClick);
        assertNull(shadowOf(chooser).getNextStartedActivity());
    }
}
