/*
 * Exercises the Delegates group of the dashboard's drawer for a signed-in delegate: the documents
 * list and its two viewers, a rate-limited pull-to-refresh, and the logout that follows an expired
 * session. openDelegates signs in, gets the dashboard and opens drawer group 4 at the given child.
 * DirectoryTest and MomTest reach their screens through it with children 0 and 2, and this file
 * uses child 1.
 */
package com.obrenex.menu_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrenex.R;
import com.obrenex.TestApp;
import com.obrenex.activity.Documents_Details_Activity;
import com.obrenex.activity.ShowPdf;
import com.obrenex.startscreen.DashBoard;
import com.obrenex.startscreen.Switch_Screen;
import com.obrenex.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

    /** Signs in a delegate (not a member, so the drawer has Delegates at 4) and taps Delegates > child. */
    public static DashBoard openDelegates(int child) {
        TestApp.signIn();
        DashBoard dash = TestApp.dashBoard();
        TestApp.openDrawer(dash, 4, child);
        return dash;
    }

    @Test
    public void listsTheDocumentsOfEveryFolderAndOpensEachInItsViewer() {
        DashBoard dash = openDelegates(1);
        RecyclerView list = dash.findViewById(R.id.rec_documents);
        TestApp.waitFor(() -> list.getAdapter() != null);
        // Three documents are seeded, and row 2 is named Meeting agenda.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, dash.findViewById(R.id.ln_recv).getVisibility());
        assertEquals("Meeting agenda", ((TextView) TestApp.row(list, 2).findViewById(R.id.tv_doc_name)).getText().toString());

        // Row 0 is a PDF and opens in ShowPdf with type DOC, its id and its link; row 1 opens
        // Documents_Details_Activity with its name.
        TestApp.row(list, 0).findViewById(R.id.ln_document).performClick();
        Intent pdf = shadowOf(dash).getNextStartedActivity();
        assertEquals(ShowPdf.class.getName(), pdf.getComponent().getClassName());
        assertEquals("DOC", pdf.getStringExtra("TYPE"));
        assertEquals("101", pdf.getStringExtra("DocumentId"));
        assertEquals("https://portal.example/Documents/handbook.pdf", pdf.getStringExtra("LINK"));

        TestApp.row(list, 1).findViewById(R.id.ln_document).performClick();
        Intent image = shadowOf(dash).getNextStartedActivity();
        assertEquals(Documents_Details_Activity.class.getName(), image.getComponent().getClassName());
        assertEquals("Office floor plan", image.getStringExtra("DOC_NAME"));
    }

    @Test
    public void pullRefetchesAtMostOncePerTenSeconds() throws Exception {
        DashBoard dash = openDelegates(1);
        RecyclerView list = dash.findViewById(R.id.rec_documents);
        TestApp.waitFor(() -> list.getAdapter() != null);
        try {
            // Document 104 is added to the shared table only for this test and is removed again in
            // the finally block.
            Store.put("documents", "104", Store.fields("FolderName", "Meetings", "DocumentId", "104",
                    "DocumentName", "Budget", "DocumentPath", "https://portal.example/Documents/handbook.pdf", "ThumbnailPath", ""));
            TestApp.pull(dash.findViewById(R.id.swipe_container_doc));
            TestApp.waitFor(() -> list.getAdapter().getItemCount() == 4);

            // A second pull right after the first must not refetch, which shows as the progress
            // dialog staying closed.
            TestApp.pull(dash.findViewById(R.id.swipe_container_doc));
            assertFalse(dash.progressDialog.isShowing());

            // After 10 s of looper time a pull fetches again, and the list drops back to 3 without
            // document 104.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Store.table("documents").remove("104");
            TestApp.pull(dash.findViewById(R.id.swipe_container_doc));
            TestApp.waitFor(() -> list.getAdapter().getItemCount() == 3);
        } finally {
            Store.table("documents").remove("104");
        }
    }

    @Test
    public void anExpiredSessionLogsOut() {
        Map<String, String> user = TestApp.signIn();
        DashBoard dash = TestApp.dashBoard();
        TestApp.expireSession(user);
        TestApp.openDrawer(dash, 4, 1);
        TestApp.waitLater(() -> "Session Expired".equals(ShadowToast.getTextOfLatestToast()));
        boolean loggedOut = false;
        // Drains every started activity, because the logout screen need not be the first one
        // started, and records whether any of them was Switch_Screen.
        for (Intent next; (next = shadowOf(dash).getNextStartedActivity()) != null; ) {
            loggedOut |= next.getComponent().getClassName().equals(Switch_Screen.class.getName());
        }
        assertTrue(loggedOut);
    }
}
