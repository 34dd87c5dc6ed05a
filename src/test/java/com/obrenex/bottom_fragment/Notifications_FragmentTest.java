/*
 * Tests the Notifications tab of the member dashboard. notifications taps the tab and waits until
 * the list has laid-out rows; background reads a row's colour, which tells read rows from unread
 * ones. The first test taps all five rows in turn, checking the screen each opens, the push id and
 * type left in preferences, and the five read records in the stub Store. It then opens a fresh
 * dashboard and finds the first row drawn as read. Other tests cover an LPP notification added to
 * the store and an expired session.
 */
package com.obrenex.bottom_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrenex.R;
import com.obrenex.TestApp;
import com.obrenex.common.Shaved_shared_preferences;
import com.obrenex.menu_fragment.Lpp;
import com.obrenex.notifications.EventsNotifications;
import com.obrenex.notifications.ExculsiveNotification;
import com.obrenex.notifications.MessageNotification;
import com.obrenex.notifications.NewsNotification;
import com.obrenex.startscreen.DashBoard;
import com.obrenex.startscreen.Switch_Screen;
import com.obrenex.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Notifications_FragmentTest {

    /**
     * These are the preferences a notification tap writes, so the test can read the push id and
     * type it leaves behind.
     */
    final Shaved_shared_preferences prefs = new Shaved_shared_preferences(TestApp.context());

    /** The Notifications tab of a new DashBoard, once its list has arrived. */
    static RecyclerView notifications(DashBoard d) {
        d.findViewById(R.id.icon_notification).performClick();
        RecyclerView list = TestApp.shown(d).getView().findViewById(R.id.rec_notifications);
        // The wait checks child count rather than adapter count, so
        // findViewHolderForAdapterPosition has a bound row to return.
        TestApp.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    static int background(RecyclerView list, int row) {
        // The cast expects the row background to be a ColorDrawable; any other drawable would
        // throw ClassCastException.
        return ((ColorDrawable) list.findViewHolderForAdapterPosition(row).itemView.getBackground()).getColor();
    }

    @Test
    public void listedNewestFirstAndATapMarksItReadAndOpensTheScreenForItsType() {
        Map<String, String> user = TestApp.signIn();
        DashBoard d = Robolectric.buildActivity(DashBoard.class).setup().get();
        RecyclerView list = notifications(d);
        assertEquals(5, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("New message", ((TextView) first.findViewById(R.id.tv_noti_title)).getText().toString());
        assertEquals("You have a message in your inbox.", ((TextView) first.findViewById(R.id.tv_noti_msg)).getText().toString());
        assertEquals("01/14/2024", ((TextView) first.findViewById(R.id.tv_noti_date)).getText().toString());
        // An unread row is light grey; once read it turns white, as the end of the test checks.
        assertEquals(d.getResources().getColor(R.color.light_grey), background(list, 0));

        // The expected screen for each row in list order: message, event, news, exclusive, and a
        // document notification that reopens DashBoard.
        Class<?>[] opens = {MessageNotification.class, EventsNotifications.class, NewsNotification.class,
                ExculsiveNotification.class, DashBoard.class};
        for (int row = 0; row < opens.length; row++) {
            // Scrolling and then running pending work lets the RecyclerView bind the row first; an
            // unbound row would give a null holder.
            list.scrollToPosition(row);
            TestApp.waitFor(() -> true);
            list.findViewHolderForAdapterPosition(row).itemView.performClick();
            Intent next = shadowOf(d).getNextStartedActivity();
            assertEquals(opens[row].getName(), next.getComponent().getClassName());
            assertEquals("1", prefs.get_PushID());
        }
        assertEquals("document", prefs.get_PushType());
        // The last tap opens DashBoard again and finishes the current one instead of stacking a
        // second copy.
        assertTrue(d.isFinishing());
        String id = user.get("EncryptedFollowerId");
        // Read marks are sent separately from the taps, so the test counts this follower's rows
        // until all five are stored.
        TestApp.waitFor(() -> Store.rows("notificationreads").stream().filter(r -> r.get("FollowerId").equals(id)).count() == 5);

        RecyclerView again = notifications(Robolectric.buildActivity(DashBoard.class).setup().get());
        // A new dashboard draws the first row white, so the read state comes back from the store.
        assertEquals(d.getResources().getColor(R.color.white), background(again, 0));
    }

    @Test
    public void anLppNotificationOpensBenefits() {
        TestApp.signIn();
        // This notification is added with a later create date than the others, so it lists first
        // at position 0.
        Store.put("notifications", "6", Store.fields("NotificationId", "6", "NotificationType", "LPP", "NotificationTypeId", "2",
                "Message", "New benefit", "Content", "", "CreateDate", "01/15/2024"));
        try {
            DashBoard d = Robolectric.buildActivity(DashBoard.class).setup().get();
            notifications(d).findViewHolderForAdapterPosition(0).itemView.performClick();
            assertEquals("lpp", prefs.get_PushType());
            // An LPP tap stores push type lpp and starts DashBoard; building a dashboard from that
            // intent must show the Lpp fragment.
            assertTrue(TestApp.shown(Robolectric.buildActivity(DashBoard.class, shadowOf(d).getNextStartedActivity()).setup().get()) instanceof Lpp);
        } finally {
            Store.table("notifications").remove("6");
        }
    }

    @Test
    public void expiredSessionSignsOut() {
        Map<String, String> user = TestApp.signIn();
        DashBoard d = TestApp.dashBoard();
        // The session expires only after the dashboard is up, so it is the Notifications request
        // that meets it.
        TestApp.expireSession(user);
        d.findViewById(R.id.icon_notification).performClick();
        TestApp.waitLater(() -> "Session Expired".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Switch_Screen.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }
}
