/*
 * Checks the About Us screen as guests and members reach it. Each test signs in through TestApp,
 * builds a dashboard activity with Robolectric, taps a bottom tab and reads what appears. aboutTab
 * serves the first test for both dashboards. The second test expires the session first and then
 * switches tabs, checking that an answer arriving after the tab has changed still ends on
 * Switch_Screen.
 */
package com.obrenex.bottom_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.obrenex.R;
import com.obrenex.TestApp;
import com.obrenex.startscreen.DashBoard;
import com.obrenex.startscreen.SkipDashBoard;
import com.obrenex.startscreen.Switch_Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

    /** The About Us tab of this dashboard, once its text has come. */
    static View aboutTab(Class<? extends Activity> dashboard, int tab) {
        TestApp.signIn();
        FragmentActivity dash = (FragmentActivity) Robolectric.buildActivity(dashboard).setup().get();
        dash.findViewById(tab).performClick();
        View about = TestApp.shown(dash).getView();
        // The text arrives after the tab opens, so the view is returned only once about_us holds
        // at least one character; reading it sooner would compare against an empty field.
        TestApp.waitFor(() -> ((TextView) about.findViewById(R.id.about_us)).length() > 0);
        return about;
    }

    @Test
    public void aboutUsOfBothDashboardsShowsItsTextAndOpensItsPicture() {
        String text = "We are a chamber of commerce that connects businesses and members across our chapters.";
        assertEquals(text, ((TextView) aboutTab(SkipDashBoard.class, R.id.icon_about).findViewById(R.id.about_us)).getText().toString());
        // Members reach the same screen through the icon_private_news tab rather than icon_about,
        // which is why the tab id is a parameter.
        View about = aboutTab(DashBoard.class, R.id.icon_private_news);
        assertEquals(text, ((TextView) about.findViewById(R.id.about_us)).getText().toString());
        about.findViewById(R.id.about_image).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The picture dialog's pager holds exactly one page, the single About Us image.
        assertEquals(1, ((ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void tabsLeftRightAfterTheirSessionExpiredStillSignOut() {
        TestApp.expireSession(TestApp.signIn("IsSkip", "true"));
        SkipDashBoard skip = Robolectric.buildActivity(SkipDashBoard.class).setup().get();
        // Settling after each tap lets that tab's work run before the next tab replaces it.
        TestApp.settle();
        skip.findViewById(R.id.icon_about).performClick();
        TestApp.settle();
        skip.findViewById(R.id.icon_home).performClick();
        // waitLater is used because the expiry toast comes from an answer that lands after the
        // About tab has already been left.
        TestApp.waitLater(() -> "Session Expired".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Switch_Screen.class.getName(), shadowOf(skip).getNextStartedActivity().getComponent().getClassName());
    }
}
