/*
 * Checks where SplashScreen sends the user once it is started from the manifest's launcher entry.
 * It looks at the country table, a signed-out user waiting for Get Started, a signed-in user
 * moving on to DashBoard, an incomplete address adding the "openProfile1" extra, and an offline
 * start. The delay is passed by advancing the paused main looper 2000 ms in pause(), so any splash
 * delay longer than that would make these tests fail.
 */
package com.obrenex.startscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.obrenex.R;
import com.obrenex.TestApp;
import com.obrenex.database.DateSet;
import com.obrenex.menu_fragment.MyProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void startFillsCountryTableAndGetStartedOpensEntryChooser() throws Exception {
        Activity splash = TestApp.launchFromManifest();
        assertTrue(splash instanceof SplashScreen);
        DateSet countries = new DateSet(splash);
        // Polls until the splash has filled the country list; the state check below relies on at
        // least one country id being present.
        TestApp.waitFor(() -> !countries.COUNTRY().isEmpty());
        assertTrue(countries.getState(countries.COUNTRYID().get(0)).size() > 0);

        pause();
        // Even after the pause, nothing starts without a sign-in; only the Get Started click moves
        // on.
        assertNull("not signed in: stays until Get Started", shadowOf(splash).getNextStartedActivity());
        splash.findViewById(R.id.ln_get_started_btn).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Switch_Screen.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInUserGoesOnToDashBoardAfterThePause() throws Exception {
        TestApp.signIn();
        Activity splash = TestApp.launchFromManifest();
        // Before the pause, nothing has started, which shows the move to DashBoard is delayed
        // rather than immediate.
        assertNull(shadowOf(splash).getNextStartedActivity());
        pause();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DashBoard.class.getName(), next.getComponent().getClassName());
        // With a complete profile the extra is absent, in contrast to the next test.
        assertNull(next.getStringExtra("openProfile1"));
        assertTrue(splash.isFinishing());
    }

    /** As the code routes it: DashBoard, with the extra "openProfile1", on which DashBoard opens MyProfile. */
    @Test
    public void incompleteAddressGoesToDashBoardWithTheOpenProfileExtra() throws Exception {
        // Signs in with an empty Zipcode, which is what makes the address incomplete.
        TestApp.signIn("Zipcode", "");
        Activity splash = TestApp.launchFromManifest();
        pause();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DashBoard.class.getName(), next.getComponent().getClassName());
        // The key is "openProfile1", but the value is "openProfile".
        assertEquals("openProfile", next.getStringExtra("openProfile1"));
        // The dashboard is built from the splash's own intent, so setup sees the extra and must
        // start MyProfile.
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class, next).setup().get();
        Intent profile = shadowOf(dashBoard).getNextStartedActivity();
        assertEquals(MyProfile.class.getName(), profile.getComponent().getClassName());
    }

    @Test
    public void offlineShowsItsMessageAndStays() throws Exception {
        TestApp.signIn();
        // A null active network makes ConnectivityManager report that the device is offline.
        shadowOf(TestApp.context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Activity splash = TestApp.launchFromManifest();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        pause();
        // Once the offline toast is shown, nothing starts, even after the full pause.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    private static void pause() {
        // Moves the paused main looper's clock forward 2000 ms, which runs every delayed task due
        // by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    }
}
