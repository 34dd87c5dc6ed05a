/*
 * Builds MessageNotification with only saved preferences, and checks that the message with the
 * stored id shows its title, formatted date and body.
 */
package com.obrenex.notifications;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.obrenex.R;
import com.obrenex.TestApp;
import com.obrenex.common.Shaved_shared_preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageNotificationTest {

    @Test
    public void showsThePushedMessageByItsStoredId() {
        TestApp.signIn();
        // What Notifications_Adapter stores before it opens this screen for a "message" notification.
        Shaved_shared_preferences prefs = new Shaved_shared_preferences(TestApp.context());
        prefs.set_PushID("2");
        // The screen is built with no intent, so these saved values are all it has to pick the
        // message.
        prefs.set_Push(1);
        MessageNotification screen = Robolectric.buildActivity(MessageNotification.class).setup().get();
        TextView title = screen.findViewById(R.id.tv_title);
        // Waiting on a non-empty title makes sure the message has loaded before the date and body
        // are read.
        TestApp.waitFor(() -> title.getText().length() > 0);
        assertEquals("Dues reminder", title.getText().toString());
        // The date is shown as day/month/year with a 12-hour time and AM or PM.
        assertEquals("15/01/2026 09:30 AM", ((TextView) screen.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("Membership dues for this year can be paid online.",
                ((TextView) screen.findViewById(R.id.tv_content)).getText().toString());
    }
}
