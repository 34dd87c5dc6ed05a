/*
 * Checks that a stored push type of "resdocument" makes the dashboard open directly on the
 * restricted documents list, and that tapping a row both starts ShowPdf and writes a view record
 * to the Store. The push type is saved before the dashboard is built, because the test gives the
 * activity no intent and the saved value is all it has to choose its screen. The final wait ties
 * the view record to the signed-in user's encrypted follower id.
 */
package com.obrenex.menu_fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrenex.R;
import com.obrenex.TestApp;
import com.obrenex.activity.ShowPdf;
import com.obrenex.common.Shaved_shared_preferences;
import com.obrenex.startscreen.DashBoard;
import com.obrenex.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RedocumentsTest {

    @Test
    public void aRestrictedDocumentPushOpensTheListAndATapRecordsTheView() {
        Map<String, String> user = TestApp.signIn();
        // As Notifications_Adapter stores a tapped notification of type "resdocument".
        new Shaved_shared_preferences(TestApp.context()).set_PushType("resdocument");
        DashBoard dash = Robolectric.buildActivity(DashBoard.class).setup().get();
        RecyclerView list = dash.findViewById(R.id.rec_documents);
        // The adapter is set only once the list has loaded, so rows are read after this wait and
        // not right after setup.
        TestApp.waitFor(() -> list.getAdapter() != null);
        assertEquals("Restricted Documents", TestApp.text(dash, R.id.homeTV));
        View row = TestApp.row(list, 0);
        assertEquals("Board handbook", ((TextView) row.findViewById(R.id.tv_doc_name)).getText().toString());
        // The modified line joins the modifier's role and the date into one text, separated by a
        // space.
        assertEquals("Board Secretary 03/04/2024", ((TextView) row.findViewById(R.id.tv_modified)).getText().toString());

        row.findViewById(R.id.ln_document).performClick();
        assertEquals(ShowPdf.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
        // The view record is written after the click returns, so the test polls for a row with
        // document id 201 and the signed-in follower instead of checking once.
        TestApp.waitFor(() -> Store.rows("restricted_document_views").stream().anyMatch(v -> "201".equals(v.get("DocumentId"))
                && user.get("EncryptedFollowerId").equals(v.get("FollowerId"))));
    }
}
