/*
 * Covers the inbox opened from drawer item 1 with child -1: the list, the unread count kept in
 * Shaved_shared_preferences, live filtering, the detail dialog, delete and share, refresh limits,
 * a stalled server and an expired session. The server keeps each user's message state in the stub
 * table inboxState, read through state(), so the tests check what the app recorded there. An added
 * inbox row is removed in a finally block so the other tests still see the three seeded messages.
 */
package com.obrenex.menu_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obrenex.R;
import com.obrenex.TestApp;
import com.obrenex.common.Shaved_shared_preferences;
import com.obrenex.startscreen.DashBoard;
import com.obrenex.startscreen.Switch_Screen;
import com.obrenex.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InboxTest {

    /**
     * Reads one field of a user's state for a message; the key is the user's EncryptedFollowerId,
     * a slash and the message id.
     */
    private static String state(Map<String, String> user, String messageId, String field) {
        return Store.row("inboxState", user.get("EncryptedFollowerId") + "/" + messageId).get(field);
    }

    @Test
    public void drawerInboxListsMessagesWithUnreadCountAndSearchAndOpenOne() {
        Map<String, String> user = TestApp.signIn();
        DashBoard dash = TestApp.dashBoard();
        TestApp.openDrawer(dash, 1, -1);
        RecyclerView list = dash.findViewById(R.id.rec_inbox);
        TestApp.waitFor(() -> list.getAdapter() != null);
        // All three seeded messages are unread, so the stored count is "3".
        assertEquals(List.of("Annual meeting", "Dues reminder", "Welcome"), TestApp.texts(list, R.id.tv_title));
        Shaved_shared_preferences prefs = new Shaved_shared_preferences(dash);
        assertEquals("3", prefs.get_MessageCount());

        ((TextView) dash.findViewById(R.id.search)).setText("DUES");
        assertEquals(List.of("Dues reminder"), TestApp.texts(list, R.id.tv_title));

        // Opening the only row shows its detail dialog, marks message 2 as open on the server and
        // lowers the unread count from 3 to 2.
        list.getChildAt(0).findViewById(R.id.ln_inbox).performClick();
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "2".equals(prefs.get_MessageCount()));
        AlertDialog detail = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Dues reminder", shadowOf(detail).getTitle().toString());
        assertTrue(shadowOf(detail).getMessage().toString().startsWith("Membership dues for this year"));
        assertEquals("true", state(user, "2", "Open"));
        ((TextView) dash.findViewById(R.id.search)).setText("");
        assertEquals(3, TestApp.texts(list, R.id.tv_title).size());
    }

    @Test
    public void deleteAfterYesAndShareCountOnServer() {
        Map<String, String> user = TestApp.signIn();
        DashBoard dash = TestApp.dashBoard();
        TestApp.openDrawer(dash, 1, -1);
        RecyclerView list = dash.findViewById(R.id.rec_inbox);
        TestApp.waitFor(() -> list.getAdapter() != null);
        TestApp.texts(list, R.id.tv_title);

        // Row 0 is message 3, Annual meeting; declining the prompt keeps all three rows.
        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(3, TestApp.texts(list, R.id.tv_title).size());
        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        // Confirming removes the row, records Deleted for message 3 and brings the unread count to
        // 2.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(List.of("Dues reminder", "Welcome"), TestApp.texts(list, R.id.tv_title));
        assertEquals("true", state(user, "3", "Deleted"));
        assertEquals("2", new Shaved_shared_preferences(dash).get_MessageCount());

        // After the delete, row 1 is Welcome, which is message 1; its Shares count is read first
        // so the rise by one can be checked.
        String shares = Store.row("inbox", "1").getOrDefault("Shares", "0");
        list.getChildAt(1).findViewById(R.id.tv_share).performClick();
        Intent send = shadowOf(dash).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the title, a blank line, the content, a blank line and an app link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Welcome\n\nWelcome to the members app.\n\nApp Link: "));
        TestApp.waitFor(() -> Integer.parseInt(Store.row("inbox", "1").getOrDefault("Shares", "0")) == Integer.parseInt(shares) + 1);
    }

    @Test
    public void messageGoneOnTheServerShowsItsAnswerInsteadOfDetail() {
        Map<String, String> user = TestApp.signIn();
        DashBoard dash = TestApp.dashBoard();
        TestApp.openDrawer(dash, 1, -1);
        RecyclerView list = dash.findViewById(R.id.rec_inbox);
        TestApp.waitFor(() -> list.getAdapter() != null);
        TestApp.texts(list, R.id.tv_title);
        // Message 3 is marked deleted on the server only after the list has loaded, so its row is
        // still there to tap.
        Store.row("inboxState", user.get("EncryptedFollowerId") + "/3").put("Deleted", "true");

        list.getChildAt(0).findViewById(R.id.ln_inbox).performClick();
        TestApp.waitFor(() -> "Message not found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pullRefetchesAtMostOnceInTenSeconds() throws Exception {
        TestApp.signIn();
        DashBoard dash = TestApp.dashBoard();
        TestApp.openDrawer(dash, 1, -1);
        RecyclerView list = dash.findViewById(R.id.rec_inbox);
        TestApp.waitFor(() -> list.getAdapter() != null);
        SwipeRefreshLayout swipe = dash.findViewById(R.id.swipe_container_inbox);
        try {
            // Message 4 exists only inside this try, and the finally block removes it again if an
            // assertion fails.
            Store.put("inbox", "4", Store.fields("MessageId", "4", "Title", "New rota", "Content", "Rota for March.",
                    "PublishedDate", "03/02/2026", "PublishedTime", "07:00 AM"));
            TestApp.pull(swipe);
            TestApp.waitFor(() -> list.getAdapter().getItemCount() == 4);
            Store.table("inbox").remove("4");
            // This pull comes right after the first and must not refetch, so the removed message
            // is still listed after 2 s.
            TestApp.pull(swipe);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            TestApp.waitFor(() -> true);
            assertEquals(4, list.getAdapter().getItemCount());
            // 2 s plus 9 s puts the clock 11 s past the first pull, beyond the 10 s limit, so this
            // pull refetches and the list returns to 3.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
            TestApp.pull(swipe);
            TestApp.waitFor(() -> list.getAdapter().getItemCount() == 3);
        } finally {
            Store.table("inbox").remove("4");
        }
    }

    @Test
    public void aServerThatNeverAnswersLetsTheProgressCloseInTheEnd() {
        TestApp.signIn();
        DashBoard dash = TestApp.dashBoard();
        TestApp.openDrawer(dash, 1, -1);
        // The pull runs as the step passed to TestApp.stepWhileStalled for the inbox table.
        TestApp.stepWhileStalled("inbox", dash, () -> TestApp.pull(dash.findViewById(R.id.swipe_container_inbox)));
    }

    @Test
    public void expiredSessionLogsOut() {
        Map<String, String> user = TestApp.signIn();
        DashBoard dash = TestApp.dashBoard();
        TestApp.expireSession(user);
        TestApp.openDrawer(dash, 1, -1);
        TestApp.waitLater(() -> "Session Expired".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Switch_Screen.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
        // The logout also resets the stored login flag to 0.
        assertEquals(0, new Shaved_shared_preferences(dash).get_user_login());
    }
}
