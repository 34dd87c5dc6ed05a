/*
 * Lists the minutes under Delegates child 2 and checks that the first title opens in ShowPdf with
 * type MOM. ShowPdfTest.open then drives that intent until page 1 of 3 shows. The stub's mom_views
 * table must then record a view of entry 301 by the signed-in follower, whose id is read from
 * Shaved_shared_preferences.
 */
package com.obrenex.menu_fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.obrenex.R;
import com.obrenex.TestApp;
import com.obrenex.activity.ShowPdf;
import com.obrenex.activity.ShowPdfTest;
import com.obrenex.common.Shaved_shared_preferences;
import com.obrenex.startscreen.DashBoard;
import com.obrenex.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MomTest {

    @Test
    public void listsTheMinutesAndOpensOneAsAPdfRecordingAMinutesView() {
        DashBoard dash = DocumentsTest.openDelegates(2);
        String follower = new Shaved_shared_preferences(TestApp.context()).get_EncryptedUserId();
        ListView list = dash.findViewById(R.id.list_mom);
        TestApp.waitFor(() -> list.getAdapter() != null);
        assertEquals("Board meeting, March 2024", list.getAdapter().getItem(0));

        shadowOf(list).performItemClick(0);
        Intent open = shadowOf(dash).getNextStartedActivity();
        assertEquals(ShowPdf.class.getName(), open.getComponent().getClassName());
        assertEquals("MOM", open.getStringExtra("TYPE"));

        ShowPdf pdf = ShowPdfTest.open(open);
        TestApp.waitLater(() -> ShowPdfTest.shown(pdf).equals("Page 1 / 3"));
        TestApp.waitFor(() -> Store.rows("mom_views").stream().anyMatch(v -> "301".equals(v.get("MOMId"))
                && follower.equals(v.get("FollowerId"))));
    }
}
