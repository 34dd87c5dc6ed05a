/*
 * Drives the Events tab on both dashboards. grid opens the tab; shown waits until the grid's
 * adapter holds the expected count and then lays the grid out; open taps a cell and returns the
 * intent it started. The member and guest tests both type into the shared search field and clear
 * it again, checking that the count drops to the match and returns to three. They differ in which
 * details activity a tap starts.
 */
package com.obrenex.bottom_fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.obrenex.R;
import com.obrenex.TestApp;
import com.obrenex.activity.Events_Details_Activity;
import com.obrenex.activity.Events_DetailsSkip_Activity;
import com.obrenex.startscreen.DashBoard;
import com.obrenex.startscreen.SkipDashBoard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Events tab for members and guests: the grid, its search, and a tap that opens the event. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /** The dashboard's Events tab once its grid shows this many events, laid out. */
    public static GridView grid(Class<? extends Activity> dashboard, int count) {
        Activity dash = Robolectric.buildActivity(dashboard).setup().get();
        dash.findViewById(R.id.icon_events).performClick();
        return shown(dash, count);
    }

    static GridView shown(Activity dash, int count) {
        // Right after the tab is tapped, neither the view nor its adapter may exist yet, so both
        // are null-checked before the count. Waiting for an exact count rather than a non-empty
        // list lets the same wait cover a search that has filtered the grid.
        TestApp.waitFor(() -> {
            GridView g = dash.findViewById(R.id.grid_view_event);
            return g != null && g.getAdapter() != null && g.getAdapter().getCount() == count;
        });
        GridView grid = dash.findViewById(R.id.grid_view_event);
        // A GridView creates its cell views only during layout, so the grid is measured and laid
        // out at a fixed 1000 by 4000 pixels, tall enough for every cell. Without this, getChildAt
        // would return null and open could not click a cell.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 4000);
        return grid;
    }

    /** What a tap on the event at this position of the grid starts (the details screen). */
    public static Intent open(GridView grid, int position) {
        // Child indexes count from the first visible cell, which matches the adapter position here
        // because the laid-out grid shows every event from the top.
        grid.getChildAt(position).findViewById(R.id.linear_event).performClick();
        return shadowOf((Activity) grid.getContext()).getNextStartedActivity();
    }

    @Test
    public void eventsTabListsSearchesAndOpensAnEvent() {
        TestApp.signIn();
        GridView grid = grid(DashBoard.class, 3);
        assertEquals("Members breakfast", TestApp.text(grid.getChildAt(0), R.id.tv_event_title));
        // The first event shows a label in dayleft and the second a number in day_left: two
        // different views in the cell layout.
        assertEquals("Today", TestApp.text(grid.getChildAt(0), R.id.dayleft));
        assertEquals("12", TestApp.text(grid.getChildAt(1), R.id.day_left));
        assertEquals("500 Capitol Mall, Suite 2, Sacramento, California", TestApp.text(grid.getChildAt(1), R.id.event_location));

        Activity dash = (Activity) grid.getContext();
        ((EditText) dash.findViewById(R.id.search)).setText("gala");
        // The grid is fetched and laid out again after typing, so the children read below belong
        // to the filtered list.
        grid = shown(dash, 1);
        assertEquals("Annual gala", TestApp.text(grid.getChildAt(0), R.id.tv_event_title));
        Intent details = open(grid, 0);
        assertEquals(Events_Details_Activity.class.getName(), details.getComponent().getClassName());
        // The details screen receives the event id as a string extra; the gala is event 2.
        assertEquals("2", details.getStringExtra("ID"));
        ((EditText) dash.findViewById(R.id.search)).setText("");
        shown(dash, 3);
    }

    @Test
    public void guestEventsTabOpensTheGuestDetails() {
        TestApp.signIn("IsSkip", "true");
        GridView grid = grid(SkipDashBoard.class, 3);
        EditText search = ((Activity) grid.getContext()).findViewById(R.id.search);
        search.setText("gala");
        shown((Activity) grid.getContext(), 1);
        search.setText("");
        // The grid is laid out again after the search is cleared so that the cell at position 2
        // exists before open clicks it.
        grid = shown((Activity) grid.getContext(), 3);
        assertEquals("Small business workshop", TestApp.text(grid.getChildAt(2), R.id.tv_event_title));
        Intent details = open(grid, 2);
        assertEquals(Events_DetailsSkip_Activity.class.getName(), details.getComponent().getClassName());
        assertEquals("3", details.getStringExtra("ID"));
    }
}
