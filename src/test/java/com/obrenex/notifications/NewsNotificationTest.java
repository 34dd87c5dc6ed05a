/*
 * Checks that the news and headline screens opened from a push show the title and date of the item
 * whose id was stored as the PushID. The id is written to preferences before each screen is built,
 * so the screen has it from setup on.
 */
package com.obrenex.notifications;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.obrenex.R;
import com.obrenex.TestApp;
import com.obrenex.common.Shaved_shared_preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A pushed news item or headline, opened as Notifications_Adapter opens it: its id stored as the PushID. */
@RunWith(RobolectricTestRunner.class)
public class NewsNotificationTest {

    /**
     * Stores the id before building the activity, then polls until the title has text, because the
     * item fills in after setup. Returns title and date joined by " | ", so one string compares
     * both fields.
     */
    static String shown(Class<? extends Activity> screen, String pushId) {
        new Shaved_shared_preferences(TestApp.context()).set_PushID(pushId);
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        TextView title = activity.findViewById(R.id.tv_title);
        TestApp.waitFor(() -> title.getText().length() > 0);
        return title.getText() + " | " + ((TextView) activity.findViewById(R.id.tv_date)).getText();
    }

    @Test
    public void pushedNewsAndHeadlineAreShown() {
        TestApp.signIn();
        assertEquals("Member directory update | Feb 20, 2024 12:00 PM", shown(NewsNotification.class, "2"));
        assertEquals("Chamber opens new business centre | Mar 02, 2024 10:00 AM", shown(ExculsiveNotification.class, "1"));
    }
}
