/*
 * Tests the counselor screen DashBoard shows when the stored push type is peer. The first test
 * checks the counselor card and message list, a search that filters only after a pause of about
 * two seconds, and the details activity. The second checks that leaving while the message request
 * or a search is still pending neither replaces the next screen nor leaves the progress dialog
 * showing.
 */
package com.obrenex.menu_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrenex.R;
import com.obrenex.TestApp;
import com.obrenex.activity.CounselorDetailsActivity;
import com.obrenex.common.Shaved_shared_preferences;
import com.obrenex.startscreen.DashBoard;
import com.obrenex.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CounselorTest {

    @Test
    public void peerPushOpensCounselorCardAndMessagesSearchAfterPauseAndDetails() {
        TestApp.signIn();
        // What Notifications_Adapter stores before it opens DashBoard for a "peer" notification.
        new Shaved_shared_preferences(TestApp.context()).set_PushType("peer");
        DashBoard dash = Robolectric.buildActivity(DashBoard.class).setup().get();
        RecyclerView list = dash.findViewById(R.id.rec_counselorlines);
        // The list gets its adapter once the counselor request has answered.
        TestApp.waitFor(() -> list.getAdapter() != null);
        assertEquals("Counselor", TestApp.text(dash, R.id.homeTV));
        assertEquals("Dr. Maya Rao", ((TextView) dash.findViewById(R.id.textViewName)).getText().toString());
        assertEquals(List.of("Managing stress at work", "Talking to your family"), TestApp.texts(list, R.id.tv_title));

        TextView search = dash.findViewById(R.id.search);
        search.setText("fam");
        search.setText("family");
        // 1900 ms after typing, the list is still unfiltered; after 100 ms more the delayed search
        // runs and leaves one row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(2, list.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(List.of("Talking to your family"), TestApp.texts(list, R.id.tv_title));
        // An empty search is checked right away, without idling the looper.
        search.setText("");
        assertEquals(2, TestApp.texts(list, R.id.tv_title).size());

        dash.findViewById(R.id.ln_counselor_head).performClick();
        Intent details = shadowOf(dash).getNextStartedActivity();
        assertEquals(CounselorDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The activity is built from the started intent, so the card reads the same extras the
        // dashboard sent.
        CounselorDetailsActivity card = Robolectric.buildActivity(CounselorDetailsActivity.class, details).setup().get();
        assertEquals("Dr. Maya Rao", ((TextView) card.findViewById(R.id.textViewName)).getText().toString());
        assertEquals("Example Org Counseling", ((TextView) card.findViewById(R.id.textViewCompany)).getText().toString());
        assertEquals("Available for members every weekday, by appointment.",
                ((TextView) card.findViewById(R.id.coun_details)).getText().toString());
    }

    @Test
    public void leavingWhileTheMessagesOrASearchArePendingLeavesTheNextScreenAlone() {
        TestApp.signIn();
        new Shaved_shared_preferences(TestApp.context()).set_PushType("peer");
        DashBoard dash;
        // The dashboard is built and drawer item 1 tapped while this thread holds the counselor
        // table's monitor. After the block, Inbox must still be the fragment shown.
        synchronized (Store.table("counselor")) {
            dash = Robolectric.buildActivity(DashBoard.class).setup().get();
            TestApp.tapDrawer(dash, 1, -1);
        }
        assertEquals(Inbox.class, TestApp.shown(dash).getClass());

        new Shaved_shared_preferences(TestApp.context()).set_PushType("peer");
        DashBoard again = Robolectric.buildActivity(DashBoard.class).setup().get();
        TestApp.waitFor(() -> ((RecyclerView) again.findViewById(R.id.rec_counselorlines)).getAdapter() != null);
        ((TextView) again.findViewById(R.id.search)).setText("family");
        // The drawer is opened before the search delay ends. Idling 2000 ms then lets the delayed
        // search fire after the counselor screen has been left.
        TestApp.openDrawer(again, 1, -1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        TestApp.settle();
        // progressDialog is a DashBoard field read directly; it must not be showing once the
        // delayed search has fired.
        assertFalse(again.progressDialog.isShowing());
    }
}
