/*
 * Covers the news lists: member headlines on the Home tab, guest headlines, the private news
 * reached through the star on the Events tab, and the favourite news activity. rows waits for a
 * RecyclerView to hold a given number of items and follows every action that loads or filters.
 * shares reads a share counter from the stub Store so a test can check that a share was recorded.
 * Every test starts with DashBoard.favv set to true.
 */
package com.obrenex.bottom_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.obrenex.R;
import com.obrenex.TestApp;
import com.obrenex.activity.News_Fav_Activity;
import com.obrenex.startscreen.DashBoard;
import com.obrenex.startscreen.SkipDashBoard;
import com.obrenex.startscreen.Switch_Screen;
import com.obrenex.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Headlines (Home tab), guest headlines, private news (the star on the Events tab) and favourite news. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Before
    public void allNews() {
        // favv is static, so it outlives every activity a test builds; it is set again before each
        // test.
        DashBoard.favv = true;
    }

    /** The list once the app's request has answered with this many rows. */
    static RecyclerView rows(Activity activity, int list, int count) {
        // The view is looked up again on each check, because it may not exist yet when the wait
        // starts.
        TestApp.waitFor(() -> {
            RecyclerView r = activity.findViewById(list);
            return r != null && r.getAdapter() != null && r.getAdapter().getItemCount() == count;
        });
        return activity.findViewById(list);
    }

    static int shares(String table, String id) {
        Map<String, String> row = Store.row(table, id);
        // A missing row means nothing has been shared yet and counts as zero, so the first share
        // of an item is expected to raise the count from 0 to 1.
        return row == null ? 0 : Integer.parseInt(row.get("ShareCount"));
    }

    @Test
    public void homeListsHeadlinesMarksFavouriteSharesAndTheStarShowsFavourites() {
        Map<String, String> user = TestApp.signIn();
        DashBoard dash = Robolectric.buildActivity(DashBoard.class).setup().get();
        RecyclerView list = rows(dash, R.id.rec_exclusive_headlines, 3);
        assertEquals("Annual gala raises record funds", TestApp.text(TestApp.row(list, 1), R.id.tv_title));

        // Row 1 is the second headline, news id 2. Its favourite row is keyed by the follower's
        // encrypted id and the news id, joined with a colon.
        TestApp.row(list, 1).findViewById(R.id.img_fav).performClick();
        TestApp.waitFor(() -> Store.row("newsfav", user.get("EncryptedFollowerId") + ":2") != null);
        // The count is read before the tap so the later check is relative and holds whatever
        // earlier tests stored.
        int shared = shares("newsshares", "2");
        TestApp.row(list, 1).findViewById(R.id.tv_share).performClick();
        Intent share = shadowOf(dash).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Share Link: https://portal.example/share/news/"));
        // The counter update is separate from the share intent, so the test waits for it instead
        // of reading it at once.
        TestApp.waitFor(() -> shares("newsshares", "2") == shared + 1);

        // The star narrows the Home list to favourites, leaving only the headline marked above.
        dash.findViewById(R.id.get_fav).performClick();
        list = rows(dash, R.id.rec_exclusive_headlines, 1);
        assertEquals("Annual gala raises record funds", TestApp.text(TestApp.row(list, 0), R.id.tv_title));
    }

    @Test
    public void searchFiltersAndPullToRefreshRefetches() throws Exception {
        TestApp.signIn();
        DashBoard dash = Robolectric.buildActivity(DashBoard.class).setup().get();
        rows(dash, R.id.rec_exclusive_headlines, 3);
        ((EditText) dash.findViewById(R.id.search)).setText("GRANTS");
        RecyclerView list = rows(dash, R.id.rec_exclusive_headlines, 1);
        assertEquals("Small business grants announced", TestApp.text(TestApp.row(list, 0), R.id.tv_title));
        assertEquals(View.GONE, TestApp.row(list, 0).findViewById(R.id.img_news).getVisibility());
        ((EditText) dash.findViewById(R.id.search)).setText("");
        rows(dash, R.id.rec_exclusive_headlines, 3);

        // An extra row goes into the stub table so that a fourth item can only appear if pull to
        // refresh loads the list again.
        Store.put("news", "4", Store.fields("HeadlineId", "4", "EncryptedHeadlineId", "e4", "Title", "Late news",
                "ImagePath", "", "PublishDate", "", "PublishTime", "", "Location", "", "County", "", "Content", ""));
        try {
            TestApp.pull(dash.findViewById(R.id.swipe_container_headlines));
            rows(dash, R.id.rec_exclusive_headlines, 4);
        } finally {
            Store.table("news").remove("4");
        }
    }

    @Test
    public void anExpiredSessionSignsOut() {
        Map<String, String> user = TestApp.signIn();
        // The token is changed on the signed-in user's map before the dashboard starts, so the
        // first request already meets an expired session.
        user.put("EncryptedSessionToken", "expired");
        DashBoard dash = Robolectric.buildActivity(DashBoard.class).setup().get();
        TestApp.waitLater(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Session Expired", ShadowToast.getTextOfLatestToast());
        assertEquals(Switch_Screen.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guestHomeListsHeadlines() {
        TestApp.signIn("IsSkip", "true");
        Activity skip = Robolectric.buildActivity(SkipDashBoard.class).setup().get();
        RecyclerView list = rows(skip, R.id.rec_exclusive_headlines, 3);
        ((EditText) skip.findViewById(R.id.search)).setText("grants");
        rows(skip, R.id.rec_exclusive_headlines, 1);
        ((EditText) skip.findViewById(R.id.search)).setText("");
        rows(skip, R.id.rec_exclusive_headlines, 3);
        // list is the same RecyclerView that was filtered, so its first row is read only after all
        // three rows are back.
        assertEquals("Chamber opens new business centre", TestApp.text(TestApp.row(list, 0), R.id.tv_title));
        assertEquals("Fresno, Fresno County", TestApp.text(TestApp.row(list, 0), R.id.tv_location));
    }

    @Test
    public void eventsTabStarShowsPrivateNewsAndLongPressOpensFavouriteNews() {
        Map<String, String> user = TestApp.signIn();
        DashBoard dash = Robolectric.buildActivity(DashBoard.class).setup().get();
        dash.findViewById(R.id.icon_events).performClick();
        dash.findViewById(R.id.get_fav).performClick();
        // The first star tap shows the no_news view. The second tap, below, brings up the two
        // private news rows.
        TestApp.waitFor(() -> dash.findViewById(R.id.no_news) != null && dash.findViewById(R.id.no_news).getVisibility() == View.VISIBLE);

        dash.findViewById(R.id.get_fav).performClick();
        RecyclerView list = rows(dash, R.id.rec_news, 2);
        ((EditText) dash.findViewById(R.id.search)).setText("minutes");
        rows(dash, R.id.rec_news, 1);
        ((EditText) dash.findViewById(R.id.search)).setText("");
        rows(dash, R.id.rec_news, 2);
        // Each star tap can start a request. Sampling the thread count first lets the check after
        // the loop fail if four taps leave ten or more extra threads.
        int threads = Thread.activeCount();
        for (int click = 0; click < 4; click++) {
            dash.findViewById(R.id.get_fav).performClick();
            TestApp.settle();
        }
        assertTrue(Thread.activeCount() < threads + 10);
        assertEquals("Board meeting minutes published", TestApp.text(TestApp.row(list, 0), R.id.tv_title));
        TestApp.row(list, 0).findViewById(R.id.img_fav).performClick();
        // Private news favourites live in their own table, keyed like headline favourites; this
        // row is news id 1.
        TestApp.waitFor(() -> Store.row("privatenewsfav", user.get("EncryptedFollowerId") + ":1") != null);
        TestApp.row(list, 0).findViewById(R.id.tv_share).performClick();
        assertEquals(Intent.ACTION_SEND, shadowOf(dash).getNextStartedActivity().getAction());
        TestApp.waitFor(() -> shares("privatenewsshares", "1") > 0);

        // A long press on the star opens the favourites activity instead of switching the list.
        dash.findViewById(R.id.get_fav).performLongClick();
        Intent open = shadowOf(dash).getNextStartedActivity();
        assertEquals(News_Fav_Activity.class.getName(), open.getComponent().getClassName());
        // The activity is built from the started intent, so it receives the same extras the
        // dashboard sent.
        Activity favourites = Robolectric.buildActivity(News_Fav_Activity.class, open).setup().get();
        list = rows(favourites, R.id.rec_news_fav, 1);
        assertEquals("Board meeting minutes published", TestApp.text(TestApp.row(list, 0), R.id.tv_title));
    }
}
