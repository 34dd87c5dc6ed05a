/*
 * Tests the dashboard's organisation screens: member benefits, the business sign-up and referral
 * forms with their checks, chapters, board members and the president's message, plus session
 * expiry and stalled-server behaviour. The dashboard, the next started activity and the stalled
 * and sign-out checks come from VendorsTest. This file adds small static helpers to type into a
 * field, choose from a picker dialog by name, count a gallery's pictures and wait for a toast.
 * Screens are reached by drawer index: 3 child 2 for benefits, 5 chapters, 6 president, 7 sign-up
 * and 8 referral, or else by title.
 */
package com.obrenex.menu_fragment;

import static com.obrenex.menu_fragment.VendorsTest.assertProgressEndsOnAStalledServer;
import static com.obrenex.menu_fragment.VendorsTest.assertSignOutAfterLeaving;
import static com.obrenex.menu_fragment.VendorsTest.dashboard;
import static com.obrenex.menu_fragment.VendorsTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obrenex.R;
import com.obrenex.TestApp;
import com.obrenex.activity.MemberDetails;
import com.obrenex.common.Shaved_shared_preferences;
import com.obrenex.startscreen.DashBoard;
import com.obrenex.startscreen.Switch_Screen;
import com.obrenex.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OrganisationTest {

    /**
     * Sets the text of an EditText found by id within the given form view.
     */
    static void type(View form, int id, String value) {
        ((EditText) form.findViewById(id)).setText(value);
    }

    /** Taps the picker field and chooses the item with this name from the list it opens. */
    static void pick(View form, int field, String name) {
        form.findViewById(field).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Each item is compared with equals against the name, so the adapter must hold the
            // exact text; the first match is clicked.
            if (items.getAdapter().getItem(i).equals(name)) {
                shadowOf(items).performItemClick(i);
                return;
            }
        }
        // If no item has that name, the test fails with the name in the message.
        throw new AssertionError("no " + name + " to pick");
    }

    /** The number of pictures in the gallery dialog a tap on this picture opens. */
    static int galleryOpenedOn(View picture) {
        // Checks that the latest dialog is showing before counting the pages of its ViewPager's
        // adapter.
        picture.performClick();
        Dialog gallery = ShadowDialog.getLatestDialog();
        assertTrue(gallery.isShowing());
        return ((ViewPager) gallery.findViewById(R.id.view_pager)).getAdapter().getCount();
    }

    /**
     * Waits until the latest toast has exactly this text.
     */
    static void awaitToast(String text) {
        TestApp.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void benefitsAreListedFilteredSharedAndOpened() {
        // Benefit 3 has an empty description, which the end of the test checks shows as nothing.
        Store.put("benefits", "3", Store.fields("MemberBenefitId", "3", "EncryptedMemberBenefitId", "d2", "Title", "Parking passes",
                "Description", "", "AddedBy", "Membership Office", "AddedByDate", "05/01/2024", "ShareLink", ""));
        try {
            DashBoard dash = dashboard();
            View lpp = TestApp.openDrawer(dash, 3, 2).getView();
            RecyclerView list = lpp.findViewById(R.id.rec_benefits);
            TestApp.row(list, 1);
            View first = TestApp.row(list, 0);
            // A long description is cut to its first 70 characters with "..." added.
            assertEquals("Members save 15% on group health insurance plans through the chamber p...", TestApp.text(first, R.id.tv_content));
            first.findViewById(R.id.share_adpt).performClick();
            Intent share = shadowOf(dash).getNextStartedActivity();
            // Sharing builds an ACTION_SEND intent whose text carries the benefit's share link.
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Share Link: https://members.example/MemberBenefit/Share/b7c1e0a2"));

            // Neither the title nor the description of the one remaining benefit contains
            // committee, so the filter also reads another field of the record.
            type(lpp, R.id.search, "committee");
            assertEquals(1, list.getAdapter().getItemCount());
            TestApp.row(list, 0).findViewById(R.id.view).performClick();
            MemberDetails details = next(dash, MemberDetails.class);
            assertEquals("Free Business Listing", TestApp.text(details.getWindow().getDecorView(), R.id.title));
            assertEquals("List your business in the directory at no cost.", TestApp.text(details.getWindow().getDecorView(), R.id.description));
            type(lpp, R.id.search, "parking");
            // An empty description shows as empty text, with no "..." added.
            assertEquals("", TestApp.text(TestApp.row(list, 0), R.id.tv_content));
        } finally {
            Store.table("benefits").remove("3");
        }
    }

    @Test
    public void businessSignUpSendsTheFormWithThePickedCountryAndState() {
        View form = TestApp.openDrawer(dashboard(), 7, -1).getView();
        type(form, R.id.business_name, "Punjab Sweets");
        type(form, R.id.business_type, "Bakery");
        type(form, R.id.business_phone, "5595550303");
        type(form, R.id.address1, "5 Olive Avenue");
        type(form, R.id.address2, "Unit B");
        type(form, R.id.city, "Fresno");
        type(form, R.id.zip, "93728");
        // Countries arrive after the form opens, so the field is tapped again on each check until
        // its dialog lists at least one.
        TestApp.waitFor(() -> {
            form.findViewById(R.id.country).performClick();
            return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount() > 0;
        });
        pick(form, R.id.country, "United States");
        pick(form, R.id.state, "California");
        form.findViewById(R.id.btn_submit).performClick();
        awaitToast("Thank you, your business has been submitted for review");
        // The sign-up is found by business name; the state is stored by name and the country by
        // id, 1 for United States.
        Map<String, String> stored = Store.rows("vendorsignups").stream()
                .filter(r -> r.get("BusinessName").equals("Punjab Sweets")).findFirst().get();
        assertEquals("Unit B", stored.get("Address2"));
        assertEquals("California", stored.get("State"));
        assertEquals("1", stored.get("CountryId"));
    }

    @Test
    public void referringABusinessStoresIt() {
        DashBoard dash = dashboard();
        View form = TestApp.openDrawer(dash, 8, -1).getView();
        type(form, R.id.business_name, "Khalsa Motors");
        type(form, R.id.business_email, "sales@khalsamotors.example");
        form.findViewById(R.id.btn_submit).performClick();
        awaitToast("Thank you for referring Khalsa Motors");
        // The referral is found by the email typed into the form.
        assertTrue(Store.rows("vendorreferrals").stream().anyMatch(r -> r.get("BusinessEmail").equals("sales@khalsamotors.example")));
    }

    @Test
    public void chaptersAndBoardMembersAreListed() {
        DashBoard dash = dashboard();
        View chapters = TestApp.openDrawer(dash, 5, -1).getView();
        assertEquals("Fresno Chapter", TestApp.text(TestApp.row(chapters.findViewById(R.id.recycler_scc_chapter), 0), R.id.Scc_Title));

        // Board Members is opened by its drawer title and must be an SccBoardMembers fragment; its
        // second row is the treasurer.
        Fragment board = TestApp.openDrawer(dash, "Board Members");
        assertEquals(SccBoardMembers.class, board.getClass());
        View second = TestApp.row(board.getView().findViewById(R.id.recycler_scc_board), 1);
        assertEquals("Amandeep Gill", TestApp.text(second, R.id.Scc_Name));
        assertEquals("Treasurer", TestApp.text(second, R.id.Scc_Title));
    }

    @Test
    public void presidentsMessageShowsItsTextAndOpensItsPicture() {
        DashBoard dash = dashboard();
        View page = TestApp.openDrawer(dash, 6, -1).getView();
        // The message arrives after the page opens, so its text is awaited before the comparison.
        TestApp.waitFor(() -> !TestApp.text(page, R.id.president_msg).isEmpty());
        assertEquals("Welcome to our chamber. Together we build a stronger business community.", TestApp.text(page, R.id.president_msg));
        // The president's picture opens a gallery with a single page.
        assertEquals(1, galleryOpenedOn(page.findViewById(R.id.myImage_president)));
    }

    @Test
    public void formChecksStopTheSendingAndPickingACountryClearsTheState() {
        DashBoard dash = dashboard();
        View signUp = TestApp.openDrawer(dash, 7, -1).getView();
        signUp.findViewById(R.id.btn_submit).performClick();
        // Submitting an empty form stops at the first field, business name, with an error on it.
        assertEquals("Please enter business name", ((EditText) signUp.findViewById(R.id.business_name)).getError().toString());
        // Fills every field the checks require except Address2, so the next stop is the missing
        // country.
        for (int id : new int[]{R.id.business_name, R.id.business_type, R.id.business_phone, R.id.address1, R.id.city, R.id.zip}) {
            type(signUp, id, "Filled");
        }
        signUp.findViewById(R.id.btn_submit).performClick();
        assertEquals("Select Country", ShadowToast.getTextOfLatestToast());
        TestApp.waitFor(() -> {
            signUp.findViewById(R.id.country).performClick();
            return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount() > 0;
        });
        pick(signUp, R.id.country, "United States");
        pick(signUp, R.id.state, "New York");
        // Switching the country to India clears the state already picked, so the form asks for a
        // state again.
        pick(signUp, R.id.country, "India");
        assertEquals("", TestApp.text(signUp, R.id.state));
        signUp.findViewById(R.id.btn_submit).performClick();
        assertEquals("Select State", ShadowToast.getTextOfLatestToast());

        View refer = TestApp.openDrawer(dash, 8, -1).getView();
        type(refer, R.id.business_name, "Filled");
        type(refer, R.id.business_email, "not-an-email");
        refer.findViewById(R.id.btn_submit).performClick();
        TestApp.waitFor(() -> true);
        // A malformed email gets the invalid_email error, and neither table gains a row named
        // Filled.
        assertEquals(TestApp.context().getString(R.string.invalid_email), ((EditText) refer.findViewById(R.id.business_email)).getError().toString());
        assertTrue(Store.rows("vendorsignups").stream().noneMatch(r -> "Filled".equals(r.get("BusinessName"))));
        assertTrue(Store.rows("vendorreferrals").stream().noneMatch(r -> "Filled".equals(r.get("BusinessName"))));
    }

    @Test
    public void anExpiredSessionOnBenefitsLogsOut() {
        DashBoard dash = dashboard();
        // With a stale session token the benefits screen answers Session Expired, which finishes
        // the dashboard and starts Switch_Screen.
        new Shaved_shared_preferences(TestApp.context()).set_EncryptedSessionToken("stale");
        TestApp.openDrawer(dash, 3, 2);
        TestApp.waitLater(dash::isFinishing);
        assertEquals("Session Expired", ShadowToast.getTextOfLatestToast());
        assertEquals(Switch_Screen.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chaptersEndTheirProgressOnAStalledServerAndBoardMembersSignOutWhenLeftEarly() {
        TestApp.signIn();
        // VendorsTest's helper checks that the chapters page ends its progress on a stalled
        // server; the second check opens Board Members by title and expects a sign-out after
        // leaving.
        assertProgressEndsOnAStalledServer(TestApp.dashBoard(), new Ssc_Chapter());
        assertSignOutAfterLeaving(d -> TestApp.openDrawer(d, "Board Members"));
    }
}
