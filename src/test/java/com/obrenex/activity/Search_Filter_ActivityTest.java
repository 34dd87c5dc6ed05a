/*
 * Checks the directory filter screen: it lists member types and local areas, keeps the chosen
 * areas in the static Search_Filter_Activity.TempSelectedLocal_ArrayList, and resets everything
 * with Clear All. The first test reaches it from the directory's filter icon and fills the
 * local-area list by inserting states into DateSet, which FilterLocal reads. The second test
 * applies choices to a directory already loaded from the drawer and checks which names its
 * reloaded list shows. openFilter() pauses the dashboard as leaving it would, and apply() resumes
 * it, which is when the directory reloads.
 */
package com.obrenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obrenex.R;
import com.obrenex.TestApp;
import com.obrenex.common.MaterialSpinner1;
import com.obrenex.database.DateSet;
import com.obrenex.menu_fragment.DirectoryTest;
import com.obrenex.startscreen.DashBoard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Search_Filter_ActivityTest {

    @Test
    public void directoryFilterIconOpensFilterWithMemberTypesAndLocalAreasThenClears() {
        DashBoard dash = DirectoryTest.openDirectory();
        View filter = dash.findViewById(R.id.img_filter);
        assertEquals(View.VISIBLE, filter.getVisibility());
        filter.performClick();
        Intent open = shadowOf(dash).getNextStartedActivity();
        assertEquals(Search_Filter_Activity.class.getName(), open.getComponent().getClassName());

        ActivityController<Search_Filter_Activity> controller = Robolectric.buildActivity(Search_Filter_Activity.class, open).setup();
        Search_Filter_Activity screen = controller.get();
        assertEquals("Delegate", TestApp.text(screen, R.id.member_name1));
        assertEquals("Member", TestApp.text(screen, R.id.member_name2));
        // With two member types shown, the third row stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.member_l3).getVisibility());
        screen.findViewById(R.id.member_img2).performClick();
        // Ticking one type turns the summary into a count of selections.
        assertEquals("1 Selected", TestApp.text(screen, R.id.selected_member));

        // The local areas are the states stored for the user's country, as the start stores them.
        DateSet states = new DateSet(screen);
        states.insertRecord("1", "United States", "1", "California", "+1");
        states.insertRecord("1", "United States", "2", "New York", "+1");
        screen.findViewById(R.id.selected_local).performClick();
        Intent local = shadowOf(screen).getNextStartedActivity();
        assertEquals(FilterLocal.class.getName(), local.getComponent().getClassName());
        FilterLocal areas = Robolectric.buildActivity(FilterLocal.class, local).setup().get();
        RecyclerView rows = areas.findViewById(R.id.rec_local);
        assertEquals(List.of("California", "New York"), TestApp.texts(rows, R.id.member_name));
        // Ticking the second row chooses New York.
        rows.getChildAt(1).findViewById(R.id.member_img).performClick();
        // FilterLocal puts the choice into the static list; the filter screen shows it only after
        // resuming, as it would on returning from FilterLocal.
        controller.pause().resume();
        assertEquals("1 Selected", TestApp.text(screen, R.id.selected_local));
        assertEquals(List.of("New York"), Search_Filter_Activity.TempSelectedLocal_ArrayList);

        // Clear All resets both summaries to Select, empties the static list and confirms with a
        // toast.
        screen.findViewById(R.id.clear_all).performClick();
        assertEquals("Select", TestApp.text(screen, R.id.selected_member));
        assertEquals("Select", TestApp.text(screen, R.id.selected_local));
        assertTrue(Search_Filter_Activity.TempSelectedLocal_ArrayList.isEmpty());
        assertEquals("Filter is Cleared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void applyListsOnlyTheMembersMatchingEveryChoiceAndClearAllListsEveryoneAgain() {
        TestApp.signIn();
        ActivityController<DashBoard> dashboard = Robolectric.buildActivity(DashBoard.class).setup();
        TestApp.settle();
        DashBoard dash = dashboard.get();
        // Opens the directory from the drawer and waits until its list has an adapter.
        TestApp.openDrawer(dash, 4, 0);
        RecyclerView list = dash.findViewById(R.id.rec_inbox);
        TestApp.waitFor(() -> list.getAdapter() != null);

        Search_Filter_Activity screen = openFilter(dashboard);
        // A member type and a local area combined narrow the loaded members down to one.
        screen.findViewById(R.id.member_img1).performClick();
        new DateSet(screen).insertRecord("1", "United States", "1", "California", "+1");
        screen.findViewById(R.id.selected_local).performClick();
        FilterLocal areas = Robolectric.buildActivity(FilterLocal.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        TestApp.row(areas.findViewById(R.id.rec_local), 0).findViewById(R.id.member_img).performClick();
        apply(dashboard, screen);
        assertEquals(List.of("Adams Asha"), TestApp.texts(list, R.id.tv_name));

        // The City picker offers the places of the rows loaded.
        screen = openFilter(dashboard);
        MaterialSpinner1 cities = screen.findViewById(R.id.spinner_city);
        // The city spinner's two entries come from the loaded rows; index 1 is New York.
        assertEquals(2, cities.getAdapter().getCount());
        TestApp.pick(cities, 1);
        assertEquals("New York", TestApp.text(screen, R.id.selected_city));
        apply(dashboard, screen);
        assertEquals(List.of("Allen Ben", "Chopra Dev", "Khan Farid"), TestApp.texts(list, R.id.tv_name));

        screen = openFilter(dashboard);
        // After Clear All, applying lists all six loaded members again.
        screen.findViewById(R.id.clear_all).performClick();
        apply(dashboard, screen);
        assertEquals(6, TestApp.texts(list, R.id.tv_name).size());
    }

    private static Search_Filter_Activity openFilter(ActivityController<DashBoard> dashboard) {
        dashboard.get().findViewById(R.id.img_filter).performClick();
        // Pausing here mirrors the dashboard going to the background, so apply() can resume it.
        dashboard.pause();
        return Robolectric.buildActivity(Search_Filter_Activity.class, shadowOf(dashboard.get()).getNextStartedActivity()).setup().get();
    }

    /** Taps Apply Filter and comes back to the directory, which reloads its first page. */
    private static void apply(ActivityController<DashBoard> dashboard, Search_Filter_Activity screen) {
        screen.findViewById(R.id.apply_filter).performClick();
        // Apply must finish the filter screen; resuming the dashboard then stands for the return,
        // and settle lets the reload complete.
        assertTrue(screen.isFinishing());
        dashboard.resume();
        TestApp.settle();
    }
}
