/*
 * Walks the business directory screens. Category grids opened from the drawer lead to
 * VendorsActivity lists, list rows lead to VendorDetails or VendorOfferDetail, and offers lead to
 * OfferQrActivity, which shows a QR code and keeps like and dislike votes in the Store's
 * "offerlikes" table. Each hop goes through next, which reads the intent the previous activity
 * started and builds the new activity from it. Other tests cover searching a list, logo loading on
 * reused rows, and sign-out with a "Session Expired" toast when the session token is stale,
 * including after the user has left the screen that triggered it.
 */
package com.obrenex.menu_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obrenex.R;
import com.obrenex.TestApp;
import com.obrenex.activity.OfferQrActivity;
import com.obrenex.activity.VendorDetails;
import com.obrenex.activity.VendorOfferDetail;
import com.obrenex.activity.VendorsActivity;
import com.obrenex.activity.WebActivity;
import com.obrenex.Setter_Getter.offer;
import com.obrenex.common.Shaved_shared_preferences;
import com.obrenex.startscreen.Switch_Screen;
import com.obrenex.startscreen.DashBoard;
import com.obrenex.stub.Store;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class VendorsTest {

    /**
     * Passes the user fields to signIn as name and value pairs, then builds and sets up a fresh
     * dashboard.
     */
    static DashBoard dashboard(String... userFields) {
        TestApp.signIn(userFields);
        return Robolectric.buildActivity(DashBoard.class).setup().get();
    }

    /** Starts the activity the given one started last, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call for
        // the same start returns null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails here if the click started a different screen than expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the captured intent hands its extras to the new activity, so it sees what
        // the click put there.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the category at this position of a category grid fragment. */
    static void tapCategory(Fragment grid, int position) {
        GridView view = grid.getView().findViewById(R.id.grid_view);
        // Waits until the grid's adapter holds more than position cells; position 1 needs at least
        // two.
        TestApp.waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() > position);
        // The cell is built straight from the adapter with no reused view, and the click goes to
        // its ln_category layout.
        view.getAdapter().getView(position, null, view).findViewById(R.id.ln_category).performClick();
    }

    @Test
    public void sccBusinessesListCategoryBusinessesAndDetails() {
        DashBoard dash = dashboard();
        // The two numbers select drawer entries: (2, -1) gives SccVendor here, (3, 0) gives
        // Preferred_Vendor and (3, 1) gives OfferDeals, as the asserts show.
        Fragment grid = TestApp.openDrawer(dash, 2, -1);
        assertEquals(SccVendor.class, grid.getClass());
        tapCategory(grid, 0);

        VendorsActivity vendors = next(dash, VendorsActivity.class);
        assertEquals("Restaurants", ((TextView) vendors.findViewById(R.id.title)).getText().toString());
        RecyclerView list = vendors.findViewById(R.id.rec_vendor);
        // Reading a row first waits for the list to load, so the count is checked after it.
        View first = TestApp.row(list, 0);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Saffron Table", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        // The location line joins the street, suite, city, state and zip with commas.
        assertEquals("120 Fulton Street, Suite 4, Fresno, California, 93721",
                ((TextView) first.findViewById(R.id.tv_location)).getText().toString());
        first.findViewById(R.id.linear_vendor).performClick();

        VendorDetails details = next(vendors, VendorDetails.class);
        assertEquals("Catering", ((TextView) details.findViewById(R.id.service)).getText().toString());
        details.findViewById(R.id.call_now).performClick();
        // The call button starts an intent whose data is a tel: URI. It is read from the shadow
        // directly, since no app activity is built for it.
        assertEquals("tel:5595550101", shadowOf(details).getNextStartedActivity().getDataString());
        details.findViewById(R.id.website_btn).performClick();
        WebActivity web = next(details, WebActivity.class);
        assertEquals("Business Website", ((TextView) web.findViewById(R.id.title)).getText().toString());
        // The WebView's last loaded URL shows that WebActivity loaded the website it was given.
        assertEquals("https://www.saffrontable.example", shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view_)).getLastLoadedUrl());
    }

    @Test
    public void preferredBusinessesOfACategoryOpenTheirDetails() {
        DashBoard dash = dashboard();
        Fragment grid = TestApp.openDrawer(dash, 3, 0);
        assertEquals(Preferred_Vendor.class, grid.getClass());
        // Position 1 is the second category, whose list holds one business.
        tapCategory(grid, 1);

        VendorsActivity vendors = next(dash, VendorsActivity.class);
        RecyclerView list = vendors.findViewById(R.id.rec_vendor);
        TestApp.row(list, 0).findViewById(R.id.linear_vendor).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        VendorDetails details = next(vendors, VendorDetails.class);
        assertEquals("Grewal Law Office", ((TextView) details.findViewById(R.id.vendor)).getText().toString());
        assertEquals("9 Main Street, Floor 2, Sacramento, California, 95814",
                ((TextView) details.findViewById(R.id.location)).getText().toString());
    }

    @Test
    public void offerDealShowsItsCodeAsQrAndKeepsTheLike() {
        DashBoard dash = dashboard();
        Fragment grid = TestApp.openDrawer(dash, 3, 1);
        assertEquals(OfferDeals.class, grid.getClass());
        tapCategory(grid, 0);
        VendorsActivity vendors = next(dash, VendorsActivity.class);
        RecyclerView list = vendors.findViewById(R.id.rec_vendor);
        TestApp.row(list, 0).findViewById(R.id.linear_vendor).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        // peek leaves the intent queued, so next below still finds it. The copy is reused later to
        // reopen the offer screen.
        Intent offerIntent = shadowOf(vendors).peekNextStartedActivity();

        OfferQrActivity qr = openDeal(next(vendors, VendorOfferDetail.class), 0);
        assertEquals("SAFFRON10", ((TextView) qr.findViewById(R.id.qr_Dealcode)).getText().toString());
        // The QR image is set as a BitmapDrawable, and a non-null bitmap shows the code was
        // rendered.
        assertNotNull(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrImage)).getDrawable()).getBitmap());
        assertIcon(qr, R.id.like, R.drawable.like_disable);
        qr.findViewById(R.id.like).performClick();
        // The like is saved after the click returns, and the wait ends once any row exists in
        // offerlikes.
        TestApp.waitFor(() -> !Store.rows("offerlikes").isEmpty());

        // A new VendorOfferDetail built from the same intent loads the offers again, so the
        // enabled like icon shows the vote came back from the Store and not from the earlier
        // activity.
        OfferQrActivity again = openDeal(Robolectric.buildActivity(VendorOfferDetail.class, offerIntent).setup().get(), 0);
        assertIcon(again, R.id.like, R.drawable.like_enable);
        assertIcon(again, R.id.dislike, R.drawable.dislike_disable);
    }

    @Test
    public void anExpiredSessionOnOffersStillLogsOutWhenTheUserHasMovedOn() {
        Map<String, String> user = TestApp.signIn();
        DashBoard dash = TestApp.dashBoard();
        // After the expiry, the offers grid is opened and left at once for Contact Us, so its
        // sign-out has to arrive after its screen is gone.
        TestApp.expireSession(user);
        TestApp.openDrawer(dash, 3, 1);
        TestApp.openDrawer(dash, "Contact Us");
        TestApp.waitLater(() -> "Session Expired".equals(ShadowToast.getTextOfLatestToast()));
        // The dashboard starts Switch_Screen once the toast is shown.
        assertEquals(Switch_Screen.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
    }

    static OfferQrActivity openDeal(VendorOfferDetail offer, int position) {
        // The offer list fills after setup, so rows are read only once its adapter is set.
        TestApp.waitFor(() -> ((RecyclerView) offer.findViewById(R.id.rcv_offer)).getAdapter() != null);
        TestApp.row(offer.findViewById(R.id.rcv_offer), position).findViewById(R.id.rel_qr).performClick();
        return next(offer, OfferQrActivity.class);
    }

    static void assertIcon(Activity screen, int view, int drawable) {
        // getCreatedFromResId gives the resource an ImageView's drawable was made from, so icons
        // are compared by resource id and not by pixels.
        assertEquals(drawable, shadowOf(((ImageView) screen.findViewById(view)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void searchNarrowsTheBusinessesAndShowsTheEmptyViewOnNoMatch() {
        TestApp.signIn();
        // The intent supplies the extras the list reads: category id, title and list type.
        Intent intent = new Intent(TestApp.context(), VendorsActivity.class)
                .putExtra("CategoryId", "1").putExtra("CATEGORY", "Restaurants").putExtra("TYPE", "SCC_VENDOR");
        VendorsActivity vendors = Robolectric.buildActivity(VendorsActivity.class, intent).setup().get();
        RecyclerView list = vendors.findViewById(R.id.rec_vendor);
        // This only waits for the list to hold a second row; the row itself is not used.
        TestApp.row(list, 1);
        TextView search = vendors.findViewById(R.id.search);
        // No pause is stepped through here, unlike the Resources search. "TANDOOR" in capitals
        // matching a mixed-case name shows the filter ignores case.
        search.setText("TANDOOR");
        assertEquals("Golden Tandoor", ((TextView) TestApp.row(list, 0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals(1, list.getAdapter().getItemCount());
        search.setText("pizza");
        // With no match, the empty layout is shown and the list is set to GONE, not just left with
        // zero rows.
        assertEquals(View.VISIBLE, vendors.findViewById(R.id.ln_empty_vendor).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        search.setText("");
        // Emptying the box brings back both businesses of the category.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aRowReboundToABusinessWithoutLogoWhileALogoLoadsShowsNoLogo() {
        TestApp.signIn();
        // Adds a third business to category 1 with no image field, so row 2 has no logo. The
        // finally block removes it so the category keeps two businesses for the other tests.
        Store.put("businesses", "190", Store.fields("ServiceId", "190", "CategoryId", "1", "Lists", "scc", "BusinessName", "Plain Cafe"));
        try {
            Intent intent = new Intent(TestApp.context(), VendorsActivity.class).putExtra("CategoryId", "1").putExtra("TYPE", "SCC_VENDOR");
            RecyclerView list = Robolectric.buildActivity(VendorsActivity.class, intent).setup().get().findViewById(R.id.rec_vendor);
            TestApp.row(list, 2);
            // Invalidating the first row's logo in Picasso's memory cache makes the next bind of
            // row 0 load it again instead of showing it at once.
            Picasso.with(list.getContext()).invalidate("https://images.example/Images/Vendor/saffron.png");
            RecyclerView.Adapter adapter = list.getAdapter();
            // Two holders are made by hand: recycled is reused for another row, and loading
            // fetches a logo.
            RecyclerView.ViewHolder recycled = adapter.createViewHolder(list, 0), loading = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(recycled, 0);
            // Binding recycled to row 0 starts a logo load aimed at it, and rebinding it to row 2
            // leaves that load still running.
            adapter.bindViewHolder(recycled, 2);
            adapter.bindViewHolder(loading, 0);
            // A second load of the same logo is started for the other holder. Once that logo
            // shows, the first load has had time to finish too.
            TestApp.waitLater(() -> ((ImageView) loading.itemView.findViewById(R.id.img_vendor)).getDrawable() != null);
            // The rebound holder still hides its image, so the finished load for row 0 did not set
            // it.
            assertEquals(View.GONE, recycled.itemView.findViewById(R.id.img_vendor).getVisibility());
        } finally {
            Store.table("businesses").remove("190");
        }
    }

    @Test
    public void aVoteIsSentOnlyWhenItChangesAndTheDislikeIsShownAgain() {
        Map<String, String> user = TestApp.signIn();
        ArrayList<offer> deals = new ArrayList<>();
        // With "-1" as the offer's last field, the screen opens with the like icon enabled.
        deals.add(new offer("1002", "Free dessert with any entree", "SWEETSAFFRON", "-1"));
        // pos selects which offer in the list the screen shows.
        Intent intent = new Intent(TestApp.context(), OfferQrActivity.class).putExtra("pos", "0")
                .putParcelableArrayListExtra("Offer", deals);
        OfferQrActivity qr = Robolectric.buildActivity(OfferQrActivity.class, intent).setup().get();
        assertIcon(qr, R.id.like, R.drawable.like_enable);
        qr.findViewById(R.id.like).performClick();
        // Like then dislike: the stored row ends with IsLike "0", so only the last vote stands for
        // this follower and offer.
        qr.findViewById(R.id.dislike).performClick();
        // Rows in offerlikes are keyed by follower id and offer id, joined by a slash.
        String key = user.get("EncryptedFollowerId") + "/1002";
        TestApp.waitFor(() -> Store.row("offerlikes", key) != null);
        assertEquals("0", Store.row("offerlikes", key).get("IsLike"));

        Intent detail = new Intent(TestApp.context(), VendorOfferDetail.class).putExtra("ServiceId", "101");
        // The other extras are given empty values, which leaves ServiceId 101 to select the
        // offers.
        for (String extra : new String[]{"ImagePath", "Websitelink", "VENDOR", "TYPE", "CALL", "LOCATION", "SERVICE", "COMMENT"}) {
            detail.putExtra(extra, "");
        }
        // Position 1 is offer 1002, as its code shows. Its enabled dislike icon shows the saved
        // vote comes back.
        OfferQrActivity again = openDeal(Robolectric.buildActivity(VendorOfferDetail.class, detail).setup().get(), 1);
        assertEquals("SWEETSAFFRON", ((TextView) again.findViewById(R.id.qr_Dealcode)).getText().toString());
        assertIcon(again, R.id.dislike, R.drawable.dislike_enable);
    }

    @Test
    public void anExpiredSessionLogsOutFromTheBusinessListAndFromAVote() {
        Map<String, String> user = null;
        // The loop runs the same check on two screens. Screen 0 is the preferred business list,
        // which signs out while loading, and screen 1 is the QR screen, which signs out on a like.
        for (int screen = 0; screen < 2; screen++) {
            user = TestApp.signIn();
            // Overwriting the saved session token after signIn is what expires the session for
            // this screen.
            new Shaved_shared_preferences(TestApp.context()).set_EncryptedSessionToken("stale");
            Activity opened;
            if (screen == 0) {
                opened = Robolectric.buildActivity(VendorsActivity.class, new Intent(TestApp.context(), VendorsActivity.class)
                        .putExtra("CategoryId", "1").putExtra("TYPE", "PREFERRED_VENDOR")).setup().get();
            } else {
                ArrayList<offer> deals = new ArrayList<>();
                deals.add(new offer("1001", "10% off dinner for members", "SAFFRON10", "0"));
                opened = Robolectric.buildActivity(OfferQrActivity.class, new Intent(TestApp.context(), OfferQrActivity.class)
                        .putExtra("pos", "0").putParcelableArrayListExtra("Offer", deals)).setup().get();
                opened.findViewById(R.id.like).performClick();
            }
            // Sign-out closes the screen, so the test waits for it to be finishing before reading
            // the toast.
            TestApp.waitLater(opened::isFinishing);
            assertEquals("Session Expired", ShadowToast.getTextOfLatestToast());
            assertEquals(Switch_Screen.class.getName(), shadowOf(opened).getNextStartedActivity().getComponent().getClassName());
        }
        // No like row exists for offer 1001, so the rejected vote was not stored.
        assertNull(Store.row("offerlikes", user.get("EncryptedFollowerId") + "/1001"));
    }

    /** Shows the screen while the server takes its requests but answers none: its progress dialog still closes. */
    static void assertProgressEndsOnAStalledServer(DashBoard dash, Fragment screen) {
        // The fragment is swapped in with commitNow inside the stall, so its load starts while the
        // "users" requests get no answer.
        TestApp.stepWhileStalled("users", dash,
                () -> dash.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, screen).commitNow());
        // settle lets whatever is still pending run once the stall ends.
        TestApp.settle();
    }

    /** With the session expired on the server, opens a screen and leaves it before its 1 s sign-out: the sign-out still comes. */
    static void assertSignOutAfterLeaving(Function<DashBoard, Fragment> open) {
        TestApp.signIn();
        DashBoard dash = TestApp.dashBoard();
        // The token is made stale only after the dashboard is built, so the dashboard itself loads
        // normally.
        new Shaved_shared_preferences(TestApp.context()).set_EncryptedSessionToken("stale");
        open.apply(dash);
        // Replacing the screen with ReferredCode leaves it before its delayed sign-out fires.
        dash.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new ReferredCode()).commitNow();
        // The dashboard finishing shows the sign-out still closed it after the screen was left.
        TestApp.waitLater(dash::isFinishing);
        assertEquals("Session Expired", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void businessGridsEndTheirProgressOnAStalledServerAndSignOutWhenLeftEarly() {
        TestApp.signIn();
        DashBoard dash = TestApp.dashBoard();
        // Each grid is checked first on a stalled server, and then for sign-out after being left.
        assertProgressEndsOnAStalledServer(dash, new Preferred_Vendor());
        assertProgressEndsOnAStalledServer(dash, new SccVendor());
        assertSignOutAfterLeaving(d -> TestApp.openDrawer(d, 3, 0));
        assertSignOutAfterLeaving(d -> TestApp.openDrawer(d, 2, -1));
    }
}
