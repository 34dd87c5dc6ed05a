/*
 * Checks the Settings screen opened from the drawer. Four notification and privacy flags are saved
 * locally first. A tap on the email privacy switch then stores the flipped value in preferences
 * and updates the signed-in user's record with the whole set, keeping the untouched flags as
 * saved. The profile link starts MyProfile with openProfile set to "0", and the password link
 * starts Update_Password.
 */
package com.obrenex.menu_fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.obrenex.R;
import com.obrenex.TestApp;
import com.obrenex.activity.Update_Password;
import com.obrenex.common.Shaved_shared_preferences;
import com.obrenex.startscreen.DashBoard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void aSwitchIsSavedOnTheServerAndTheLinksOpenTheirScreens() {
        Map<String, String> user = TestApp.signIn();
        Shaved_shared_preferences prefs = new Shaved_shared_preferences(TestApp.context());
        prefs.set_News("false");
        prefs.set_IsEventNotify("true");
        prefs.set_IsMobilePrivacy("false");
        prefs.set_IsEmailPrivacy("false");
        DashBoard dash = TestApp.dashBoard();
        View settings = TestApp.openDrawer(dash, "Settings").getView();

        settings.findViewById(R.id.email_privacy).performClick();
        // Polling the preference gives the save time to finish before the user record is read
        // below.
        TestApp.waitFor(() -> "true".equals(prefs.get_IsEmailPrivacy()));
        assertEquals("true", user.get("IsEmailPrivacy"));
        // These flags were not tapped. Their matching the values saved above shows the save sends
        // every flag, with the news flag written as IsNewsNotify.
        assertEquals("true", user.get("IsEventNotify"));
        assertEquals("false", user.get("IsNewsNotify"));

        settings.findViewById(R.id.ln_profile).performClick();
        Intent profile = shadowOf(dash).getNextStartedActivity();
        assertEquals(MyProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals("0", profile.getStringExtra("openProfile"));
        settings.findViewById(R.id.ln_update_pass).performClick();
        assertEquals(Update_Password.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
    }
}
