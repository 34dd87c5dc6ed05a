package com.obrenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obrenex.R;
import com.obrenex.TestApp;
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
        assertEquals(View.GONE, screen.findViewById(R.id.member_l3).getVisibility());
        screen.findViewById(R.id.member_img2).performClick();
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
        rows.getChildAt(1).findViewById(R.id.member_img).performClick();
        controller.pause().resume();
        assertEquals("1 Selected", TestApp.text(screen, R.id.selected_local));
        assertEquals(List.of("New York"), Search_Filter_Activity.TempSelectedLocal_ArrayList);

        screen.findViewById(R.id.clear_all).performClick();
        assertEquals("Select", TestApp.text(screen, R.id.selected_member));
        assertEquals("Select", TestApp.text(screen, R.id.selected_local));
        assertTrue(Search_Filter_Activity.TempSelectedLocal_ArrayList.isEmpty());
        assertEquals("Filter is Cleared", ShadowToast.getTextOfLatestToast());
    }
}
