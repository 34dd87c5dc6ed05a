/*
 * Runs the guest dashboard (SkipDashBoard) through one long scenario against the stub ApiServer
 * and Store. A guest is registered in the Store, and its ids, session token and a donation URL are
 * written to Shaved_shared_preferences before the activity is built. The test then clicks each
 * bottom tab, the donate button, the social link, share and the switch back to Switch_Screen.
 * Finally it rebuilds the activity with a push type set.
 */
package com.obrenex.startscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.obrenex.R;
import com.obrenex.TestApp;
import com.obrenex.bottom_fragment.About_Fragment;
import com.obrenex.bottom_fragment.Donate_Fragment;
import com.obrenex.bottom_fragment.SkipEvents_Fragment;
import com.obrenex.bottom_fragment.SkipNewsFragment;
import com.obrenex.common.Shaved_shared_preferences;
import com.obrenex.stub.ApiServer;
import com.obrenex.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SkipDashBoardTest {

    @Test
    public void guestTabsLinksShareAndBackToTheEntryChooser() {
        ApiServer.start();
        // The returned map supplies the EncryptedFollowerId and EncryptedSessionToken that the
        // expected donate link is built from further down.
        Map<String, String> guest = Store.addUser(Store.fields("IsSkip", "true"));
        Shaved_shared_preferences prefs = new Shaved_shared_preferences(TestApp.context());
        prefs.set_IsSkip("true");
        prefs.set_EncryptedUserId(guest.get("EncryptedFollowerId"));
        prefs.set_EncryptedSessionToken(guest.get("EncryptedSessionToken"));
        prefs.set_user_donationURL("https://donate.example/donate/?from=app");
        SkipDashBoard s = Robolectric.buildActivity(SkipDashBoard.class).setup().get();
        // With no push type set, the dashboard opens on the news tab.
        assertTrue(TestApp.shown(s) instanceof SkipNewsFragment);
        // Each row holds the view id to click, the expected header text and the expected fragment
        // class. Home comes last, so the loop ends back on the news tab.
        Object[][] tabs = {{R.id.icon_donate, "Donate", Donate_Fragment.class}, {R.id.icon_events, "Events", SkipEvents_Fragment.class},
                {R.id.icon_about, "About Us", About_Fragment.class}, {R.id.icon_home, "Home", SkipNewsFragment.class}};
        for (Object[] tab : tabs) {
            s.findViewById((Integer) tab[0]).performClick();
            Fragment shown = TestApp.shown(s);
            // This compares exact classes, so a subclass of the expected fragment would fail.
            assertEquals(tab[2], shown.getClass());
            assertEquals(tab[1], TestApp.text(s, R.id.homeTV));
            if (shown instanceof Donate_Fragment) {
                shown.getView().findViewById(R.id.btn_donate).performClick();
                // getNextStartedActivity removes the intent it returns, so each started activity
                // is checked only once and in order.
                assertEquals("https://donate.example/donate/?from=app&fid=" + guest.get("EncryptedFollowerId")
                        + "&sid=" + guest.get("EncryptedSessionToken") + "&Is=skip",
                        shadowOf(s).getNextStartedActivity().getDataString());
            }
        }
        s.findViewById(R.id.facebook_link).performClick();
        // The social link opens an in-app fragment rather than a new activity, so the next check
        // reads its arguments.
        Fragment web = TestApp.shown(s);
        assertEquals("Example Org", web.getArguments().getString("TITLE"));
        assertEquals("https://www.facebook.com/examplechamber", DashBoardTest.url(web));
        // The bottom bar is hidden while the link's page is shown.
        assertEquals(View.GONE, s.findViewById(R.id.ln_bottom).getVisibility());

        s.findViewById(R.id.share_link).performClick();
        Intent share = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://app.example/AboutContent/Download"));

        s.findViewById(R.id.ln_switch).performClick();
        assertEquals(Switch_Screen.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        // Switching back both starts the chooser and finishes the guest dashboard.
        assertTrue(s.isFinishing());

        // This writes to the same preferences the next activity reads, so the rebuilt dashboard
        // must open on the events tab instead of news.
        prefs.set_PushType("Eventsback");
        s = Robolectric.buildActivity(SkipDashBoard.class).setup().get();
        assertTrue(TestApp.shown(s) instanceof SkipEvents_Fragment);
        assertEquals("Events", TestApp.text(s, R.id.homeTV));
    }
}
