/*
 * Exercises DashBoard through its bottom tabs, favourites star, drawer, stored push type, profile
 * refresh, organisation link, share button and donate button. Each test signs in through TestApp
 * and builds a fresh DashBoard. What a tap opened is read either from the fragment now shown or
 * from the next started activity's intent. The drawer test compares against rows, a table of
 * expected entries for each membership kind, and open walks each entry. prefs is the store the app
 * reads, so values set in it before setup steer what the screen builds.
 */
package com.obrenex.startscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obrenex.R;
import com.obrenex.TestApp;
import com.obrenex.bottom_fragment.About_Fragment;
import com.obrenex.bottom_fragment.Donate_Fragment;
import com.obrenex.bottom_fragment.Events_Fragment;
import com.obrenex.bottom_fragment.News_Fragment;
import com.obrenex.bottom_fragment.Notifications_Fragment;
import com.obrenex.common.Shaved_shared_preferences;
import com.obrenex.menu_fragment.Documents;
import com.obrenex.menu_fragment.KeplerPage;
import com.obrenex.menu_fragment.Lpp;
import com.obrenex.menu_fragment.Mom;
import com.obrenex.menu_fragment.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DashBoardTest {

    /**
     * The preference store the app itself reads, so setting a value here before building DashBoard
     * changes what DashBoard shows.
     */
    final Shaved_shared_preferences prefs = new Shaved_shared_preferences(TestApp.context());

    /**
     * Reads the address last loaded into the fragment's WebView through Robolectric's shadow, so a
     * page counts as opened without any network access.
     */
    static String url(Fragment web) {
        return shadowOf((WebView) web.getView().findViewById(R.id.web_view_)).getLastLoadedUrl();
    }

    /** The drawer rows prepareMenuData builds: "Name=Screen", a group as "Name/Child=Screen/...". */
    static List<String> rows(boolean member, boolean free) {
        // Members who are not free get one Premium row that opens BuyPreminum; everyone else gets
        // a Premium group with three children. Worked counts: member and not free gives 15 rows,
        // member and free 14, non-member and free 16, non-member and not free 17.
        List<String> r = new ArrayList<>(Arrays.asList("Home=News_Fragment", "Inbox=Inbox", "SCC Businesses=SccVendor",
                member && !free ? "Premium=BuyPreminum"
                        : "Premium/Preferred Businesses=Preferred_Vendor/Offers & Deals=OfferDeals/Benefits=Lpp"));
        // Only non-members see the Delegates group here and, near the end, the Resources row.
        if (!member) {
            r.add("Delegates/Directory=Directory/Documents=Documents/Minutes of Meeting=Mom");
        }
        r.addAll(Arrays.asList("SCC Chapter=Ssc_Chapter", "President's Message=PresidentMessage",
                "SCC Business SignUp=SscVendorSignUp", "Refer a Business=ReferVendor"));
        // Free users get no Referral Code row.
        if (!free) {
            r.add("Referral Code=ReferredCode");
        }
        r.addAll(Arrays.asList("Get Involved=GetInvolved", "Invite Friends=Invite_Friends_activity", "Settings=Settings",
                "Contact Us=Contactus", "Support/About This App=KeplerPage/Terms & Conditions=Store/Privacy policy=Store/EULA=Store",
                "Board Members=SccBoardMembers"));
        if (!member) {
            r.add("Resources=Resources");
        }
        return r;
    }

    /** Taps the row; "name=screen" for the screen it opened (a new fragment or a started activity). */
    static String open(DashBoard d, View row, String name) {
        Fragment before = TestApp.shown(d);
        row.performClick();
        Fragment after = TestApp.shown(d);
        Intent next = shadowOf(d).getNextStartedActivity();
        // A started activity takes precedence, and getNextStartedActivity consumes it, so each
        // call sees only what this tap started. The greedy regex cuts the class name to its last
        // segment, so "a.b.Inbox" becomes "Inbox". Without an intent, the tap must have swapped
        // the fragment, and the new fragment's simple name is used.
        if (next != null) {
            return name + "=" + next.getComponent().getShortClassName().replaceAll(".*\\.", "");
        }
        assertNotSame(before, after);
        return name + "=" + after.getClass().getSimpleName();
    }

    @Test
    public void bottomTabsShowTheirScreensAndStarSwitchesHomeToFavourites() {
        TestApp.signIn();
        DashBoard d = Robolectric.buildActivity(DashBoard.class).setup().get();
        assertTrue(TestApp.shown(d) instanceof News_Fragment);
        // Each entry holds the tab icon, the title expected in homeTV and the fragment class. Home
        // comes last, so the star check starts from the all-news home.
        Object[][] tabs = {{R.id.icon_events, "Events", Events_Fragment.class}, {R.id.icon_donate, "Donate", Donate_Fragment.class},
                {R.id.icon_private_news, "About Us", About_Fragment.class},
                {R.id.icon_notification, "Notifications", Notifications_Fragment.class}, {R.id.icon_home, "Home", News_Fragment.class}};
        for (Object[] tab : tabs) {
            d.findViewById((Integer) tab[0]).performClick();
            assertEquals(tab[2], TestApp.shown(d).getClass());
            assertEquals(tab[1], TestApp.text(d, R.id.homeTV));
        }
        // The first star tap clears DashBoard.favv, shows the filled star and replaces the home
        // fragment with a new News_Fragment. A second tap sets favv back to true.
        Fragment all = TestApp.shown(d);
        d.findViewById(R.id.get_fav).performClick();
        assertFalse(DashBoard.favv);
        assertEquals(R.drawable.star_fav, shadowOf(((ImageView) d.findViewById(R.id.get_fav)).getDrawable()).getCreatedFromResId());
        assertTrue(TestApp.shown(d) instanceof News_Fragment);
        assertNotSame(all, TestApp.shown(d));
        d.findViewById(R.id.get_fav).performClick();
        assertTrue(DashBoard.favv);
        // This tap turns favourites on again. Switching to Events must then reset favv to true.
        d.findViewById(R.id.get_fav).performClick();
        d.findViewById(R.id.icon_events).performClick();
        assertTrue("a tab change shows all news again", DashBoard.favv);
    }

    @Test
    public void storedPushTypeOpensItsSectionOnce() {
        TestApp.signIn();
        // Each stored push type picks the section the next DashBoard opens. Once it has been used
        // the stored type reads "Home", so it opens only once.
        prefs.set_PushType("document");
        assertTrue(TestApp.shown(Robolectric.buildActivity(DashBoard.class).setup().get()) instanceof Documents);
        assertEquals("Home", prefs.get_PushType());
        prefs.set_PushType("mom");
        assertTrue(TestApp.shown(Robolectric.buildActivity(DashBoard.class).setup().get()) instanceof Mom);
        // As Notifications_Adapter stores a tapped MemberBenefit notification.
        prefs.set_PushType("memberbenefit");
        DashBoard benefits = Robolectric.buildActivity(DashBoard.class).setup().get();
        assertTrue(TestApp.shown(benefits) instanceof Lpp);
        assertEquals("Benefits", TestApp.text(benefits, R.id.homeTV));
    }

    @Test
    public void drawerShowsTheEntriesOfEachLayoutAndEachOpensItsScreen() {
        // Five membership kinds. An empty MemberType means a non-member. IsFree counts as free
        // only for "true" or "1", so "Member" with "" is a paying member.
        for (String[] kind : new String[][]{{"", "true"}, {"", "false"}, {"Member", "1"}, {"Member", "0"}, {"Member", ""}}) {
            TestApp.signIn("MemberType", kind[0], "IsFree", kind[1], "FirstName", "Robin");
            // A stored count of 3 must show only on the Inbox header. Every other header's count
            // view has to be hidden, or the comparison against "-" fails.
            prefs.set_MessageCount("3");
            DashBoard d = Robolectric.buildActivity(DashBoard.class).setup().get();
            assertEquals("Robin Member", TestApp.text(d, R.id.username));
            ExpandableListView list = d.findViewById(R.id.expandableListView);
            List<String> rows = rows(!kind[0].isEmpty(), kind[1].matches("true|1"));
            for (int g = 0; g < rows.size(); g++) {
                // The adapter is read again on every pass and its group count rechecked, so taps
                // on earlier rows must not change the number of groups.
                ExpandableListAdapter adapter = list.getExpandableListAdapter();
                assertEquals(rows.size(), adapter.getGroupCount());
                // One part means the header itself opens a screen. More parts give the group name,
                // then one "child=screen" per child, so "Premium/A=X/B=Y" expects two children.
                String[] row = rows.get(g).split("/");
                View header = adapter.getGroupView(g, false, null, list);
                String name = ((TextView) header.findViewById(R.id.tv_menu)).getText().toString();
                TextView count = header.findViewById(R.id.tv_count);
                assertEquals(name.equals("Inbox") ? "3" : "-", count.getVisibility() == View.VISIBLE ? count.getText() : "-");
                if (row.length == 1) {
                    assertEquals(row[0], open(d, header, name));
                    continue;
                }
                assertEquals(row[0], name);
                // The header must expand before its children are opened. Child c - 1 is taken
                // because part 0 of the entry is the group name.
                header.performClick();
                assertTrue(list.isGroupExpanded(g));
                for (int c = 1; c < row.length; c++) {
                    View child = list.getExpandableListAdapter().getChildView(g, c - 1, false, null, list);
                    assertEquals(row[c], open(d, child, ((TextView) child.findViewById(R.id.tv_child)).getText().toString()));
                }
            }
        }
    }

    @Test
    public void openingTheDrawerStoresTheProfileTheServerHolds() {
        Map<String, String> user = TestApp.signIn();
        // The server's user map is changed after sign-in, so these values can reach preferences
        // only through the refresh that opening the drawer triggers.
        user.putAll(com.obrenex.stub.Store.fields("FirstName", "Robin", "MemberType", "Member", "IsFree", "false",
                "SCCID", "77", "NickName", "Rob", "ProfilePic", "ProfilePic/member.png"));
        DashBoard d = Robolectric.buildActivity(DashBoard.class).setup().get();
        d.findViewById(R.id.fl_menu_btn).performClick();
        TestApp.waitFor(() -> prefs.get_FirstName().equals("Robin"));
        // The expected unread count is the number of rows in the inbox table at this point.
        String unread = String.valueOf(com.obrenex.stub.Store.rows("inbox").size());
        assertEquals(Arrays.asList("Member", "false", "77", unread, "Rob"), Arrays.asList(prefs.get_MemberType(),
                prefs.get_IsFree(), prefs.get_UniqueID(), prefs.get_MessageCount(), prefs.get_NickName()));
        assertEquals("Robin Member", TestApp.text(d, R.id.username));
        assertEquals("Member", TestApp.text(d, R.id.user_title));
        assertEquals("SCC ID:77", TestApp.text(d, R.id.id_number));
        // A new message on the server: the next refresh shows its count on the drawer's Inbox row.
        com.obrenex.stub.Store.put("inbox", "9", com.obrenex.stub.Store.fields("MessageId", "9", "Title", "New",
                "Content", "", "PublishedDate", "01/03/2026", "PublishedTime", "10:00 AM"));
        // The extra inbox row is removed in finally, so later tests find the table as before even
        // if an assertion here fails.
        try {
            d.findViewById(R.id.fl_menu_btn).performClick();
            TestApp.waitFor(() -> prefs.get_MessageCount().equals(String.valueOf(Integer.parseInt(unread) + 1)));
            ExpandableListView drawer = d.findViewById(R.id.expandableListView);
            // Laying the list out creates its child views, so getChildAt(1) is the Inbox row as
            // drawn rather than a fresh adapter view.
            drawer.layout(0, 0, drawer.getWidth(), drawer.getHeight());
            View inbox = drawer.getChildAt(1);
            assertEquals(String.valueOf(Integer.parseInt(unread) + 1), TestApp.text(inbox, R.id.tv_count));
        } finally {
            com.obrenex.stub.Store.table("inbox").remove("9");
        }
        ImageView picture = d.findViewById(R.id.img_profile_pic);
        // Passes once the image view holds a BitmapDrawable whose bitmap is 4 pixels wide, the
        // width this test expects for the ProfilePic path it set.
        TestApp.waitLater(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 4);
    }

    @Test
    public void drawerOpenWithAnExpiredSessionSignsOut() {
        Map<String, String> user = TestApp.signIn();
        prefs.set_MessageCount("3");
        DashBoard d = TestApp.dashBoard();
        Fragment home = TestApp.shown(d);
        // Ends the session on the server only, so the app still sends the old token when the
        // drawer tap refreshes.
        TestApp.expireSession(user);
        d.findViewById(R.id.fl_menu_btn).performClick();
        TestApp.waitLater(() -> "Session Expired".equals(ShadowToast.getTextOfLatestToast()));
        // The refused refresh brings no count: the screen shown is not reloaded.
        assertSame(home, d.getSupportFragmentManager().findFragmentById(R.id.content_frame));
        // A refused refresh ends the session on the device too: Switch_Screen is started, the
        // login flag is 0 and DashBoard is finishing.
        assertEquals(Switch_Screen.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, prefs.get_user_login());
        assertTrue(d.isFinishing());
    }

    @Test
    public void organisationPageOpensInWebPageAndShareSendsTheAppLink() {
        TestApp.signIn();
        DashBoard d = Robolectric.buildActivity(DashBoard.class).setup().get();
        d.findViewById(R.id.webpage_link).performClick();
        Fragment web = TestApp.shown(d);
        // The organisation link opens WebFragment inside DashBoard, titled "SCC Global" both in
        // its arguments and in the header, and hides the bottom bar.
        assertTrue(web instanceof WebFragment);
        assertEquals("SCC Global", web.getArguments().getString("TITLE"));
        assertEquals("http://www.org.example/", url(web));
        assertEquals("SCC Global", TestApp.text(d, R.id.homeTV));
        assertEquals(View.GONE, d.findViewById(R.id.ln_bottom).getVisibility());
        d.findViewById(R.id.share_link).performClick();
        // Share starts an ACTION_SEND intent whose text carries the app download address.
        Intent share = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://portal.example/AboutContent/Download"));
    }

    @Test
    public void supportPagesLoadTheirAddressesTitledWithTheMemberType() {
        TestApp.signIn("MemberType", "Member");
        DashBoard d = Robolectric.buildActivity(DashBoard.class).setup().get();
        d.findViewById(R.id.fl_menu_btn).performClick();
        ExpandableListView list = d.findViewById(R.id.expandableListView);
        // For a member, Support is the second-to-last group, placed before Board Members. Counting
        // from the end keeps the index right whatever rows come first.
        int support = list.getExpandableListAdapter().getGroupCount() - 2;
        TestApp.openDrawer(d, support, -1);
        // Child 1 is Terms & Conditions. It opens the Store fragment with the member type as its
        // TITLE argument, while the header shows the page name.
        Fragment page = TestApp.openDrawer(d, support, 1);
        assertTrue(page instanceof Store);
        assertEquals("Member", page.getArguments().getString("TITLE"));
        assertEquals("https://portal.example/AboutContent/termsandcondition", url(page));
        assertEquals("Terms & Conditions", TestApp.text(d, R.id.homeTV));
        // Child 0, About This App, opens KeplerPage on the platform address.
        assertTrue(TestApp.openDrawer(d, support, 0) instanceof KeplerPage);
        assertEquals("https://www.platform.example", url(TestApp.shown(d)));
    }

    @Test
    public void donateOpensTheStoredLinkWithTheUsersIds() {
        Map<String, String> user = TestApp.signIn();
        // The donation link comes from the server settings, and DashBoard uses the copy stored in
        // preferences.
        prefs.set_user_donationURL(com.obrenex.stub.Store.settings().get("donationURL"));
        DashBoard d = Robolectric.buildActivity(DashBoard.class).setup().get();
        d.findViewById(R.id.icon_donate).performClick();
        TestApp.shown(d).getView().findViewById(R.id.btn_donate).performClick();
        Intent browse = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        // The opened address is the stored link with fid, sid and Is=login appended in that order.
        // With link L, follower f and session s it is "L&fid=f&sid=s&Is=login".
        assertEquals(com.obrenex.stub.Store.settings().get("donationURL") + "&fid=" + user.get("EncryptedFollowerId")
                + "&sid=" + user.get("EncryptedSessionToken") + "&Is=login", browse.getDataString());
    }
}
