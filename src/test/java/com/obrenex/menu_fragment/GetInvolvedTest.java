/*
 * Checks the Get Involved form reached by its drawer title; open waits for the country spinner's
 * adapter before anything is picked. The test finds the form filled from the signed-in profile,
 * submits it, and reopens it to see the stored record fill the state, country and zip fields.
 */
package com.obrenex.menu_fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Spinner;

import com.obrenex.R;
import com.obrenex.TestApp;
import com.obrenex.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GetInvolvedTest {

    /** Get Involved from the drawer, once the form is filled and its pickers are loaded. */
    private static View open() {
        View form = TestApp.openDrawer(TestApp.dashBoard(), "Get Involved").getView();
        Spinner countries = form.findViewById(R.id.sp_country);
        TestApp.waitFor(() -> countries.getAdapter() != null);
        return form;
    }

    @Test
    public void theProfileFillsTheFormAndTheSubmittedRecordFillsItNextTime() {
        Map<String, String> user = TestApp.signIn();
        View form = open();
        assertEquals("Pat", TestApp.text(form, R.id.fname));
        assertEquals("1 Main Street", TestApp.text(form, R.id.address1));
        // The involved_linear section stays hidden until a record has been submitted.
        assertEquals(View.GONE, form.findViewById(R.id.involved_linear).getVisibility());
        TestApp.pick(form.findViewById(R.id.sp_country), 0);
        TestApp.pick(form.findViewById(R.id.sp_state), 0);
        form.findViewById(R.id.btn_submit).performClick();
        TestApp.waitFor(() -> "Data Submitted successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The record is keyed by the lower-cased email; picking state position 0 stores Stateid 1,
        // which reads back as California.
        assertEquals("1", Store.row("involvements", user.get("Email").toLowerCase()).get("Stateid"));

        // Reopening reads the submitted record, which now shows the involved_linear section.
        View again = open();
        assertEquals(View.VISIBLE, again.findViewById(R.id.involved_linear).getVisibility());
        assertEquals("California", TestApp.text(again, R.id.state));
        assertEquals("United States", TestApp.text(again, R.id.country));
        assertEquals("12345", TestApp.text(again, R.id.zip));
    }
}
