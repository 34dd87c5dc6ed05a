/*
 * Builds EventsNotifications after saving a push id, and checks that the event with that id shows
 * its title, location and content.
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

/** A pushed event, opened as Notifications_Adapter opens it: its id stored as the PushID. */
@RunWith(RobolectricTestRunner.class)
public class EventsNotificationsTest {

    @Test
    public void pushedEventIsShown() {
        TestApp.signIn();
        // The id has to be saved before the build, because the screen is opened with no intent
        // extras.
        new Shaved_shared_preferences(TestApp.context()).set_PushID("2");
        Activity event = Robolectric.buildActivity(EventsNotifications.class).setup().get();
        TextView title = event.findViewById(R.id.tv_title);
        // The title is filled only once the event loads, so a non-empty title is the signal to
        // read all three fields.
        TestApp.waitFor(() -> title.getText().length() > 0);
        assertEquals("Annual gala", title.getText().toString());
        // The location joins the street, suite, city and state with commas.
        assertEquals("500 Capitol Mall, Suite 2, Sacramento, California",
                ((TextView) event.findViewById(R.id.tv_location)).getText().toString());
        assertEquals("Dinner, awards, music.", ((TextView) event.findViewById(R.id.tv_content)).getText().toString());
    }
}
