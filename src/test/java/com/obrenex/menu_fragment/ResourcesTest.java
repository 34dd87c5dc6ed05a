/*
 * Drives the Resources screen opened from the drawer. Its list starts with three entries. Typing
 * in the search box waits out a pause and then asks for matching entries, and tapping a row shows
 * a dialog with that entry's description. Emptying the box brings all three entries back. The
 * second test checks the empty view: a search with no match hides the list and shows the empty
 * layout, and a later match or an emptied box restores the list. The main looper clock is moved
 * forward by hand with idleFor, because the search only runs once its pause has passed.
 */
package com.obrenex.menu_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrenex.R;
import com.obrenex.TestApp;
import com.obrenex.startscreen.DashBoard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void listsResourcesSearchesOnTheServerAndShowsADetail() {
        TestApp.signIn();
        DashBoard dash = TestApp.dashBoard();
        Resources resources = (Resources) TestApp.openDrawer(dash, "Resources");
        assertEquals("Resources", TestApp.text(dash, R.id.homeTV));
        RecyclerView list = resources.getView().findViewById(R.id.rec_inbox);
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        EditText search = resources.getView().findViewById(R.id.search);
        search.setText("GRANT");
        // Moving the main looper clock past the pause lets the delayed search fire; without it the
        // count would stay at three.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // "GRANT" in capitals matches a mixed-case title, so the match ignores case.
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Grant applications", ((TextView) TestApp.row(list, 0).findViewById(R.id.tv_title)).getText().toString());

        TestApp.row(list, 0).performClick();
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog detail = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("How to apply for local business grants, step by step.", shadowOf(detail).getMessage().toString());

        // Emptying the box restores the full list at once, with no looper stepping before the
        // count is read.
        search.setText("");
        assertEquals(3, list.getAdapter().getItemCount());
    }

    /** Types the search and lets its 2 s pause pass and its answer arrive. */
    static void search(View page, String text) {
        ((EditText) page.findViewById(R.id.search)).setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestApp.settle();
    }

    @Test
    public void aSearchThatFindsNothingHidesTheListOnlyUntilResultsOrAnEmptiedBox() {
        TestApp.signIn();
        View page = TestApp.openDrawer(TestApp.dashBoard(), "Resources").getView();
        RecyclerView list = page.findViewById(R.id.rec_inbox);
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // The extra 3 s lets the looper go idle after the first load, so the first search starts
        // from a quiet state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        search(page, "nothing like this");
        assertFalse(list.isShown());
        assertTrue(page.findViewById(R.id.ln_empty_events).isShown());
        search(page, "grant");
        assertTrue(list.isShown());
        assertEquals(1, list.getAdapter().getItemCount());

        // The no-match search just before the empty one checks that emptying the box also clears
        // the empty view, not only that a new match does.
        search(page, "nothing like this");
        search(page, "");
        assertTrue(list.isShown());
        assertFalse(page.findViewById(R.id.ln_empty_events).isShown());
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
