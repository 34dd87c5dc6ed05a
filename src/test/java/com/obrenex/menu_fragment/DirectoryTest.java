/*
 * Drives the delegates' member directory on the dashboard through Robolectric: the seeded
 * six-member list, its letter column and hidden contact fields, search by name and nickname, and
 * paging. Each test reaches the screen through openDirectory, which opens Delegates child 0 and
 * waits for the list's adapter. Searches are sent with an Enter key event, and the main looper's
 * clock is then moved on with idle. Rows a test adds to the shared "directory" table are removed
 * in a finally block, because the first test expects exactly the six seeded members.
 */
package com.obrenex.menu_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrenex.R;
import com.obrenex.TestApp;
import com.obrenex.startscreen.DashBoard;
import com.obrenex.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DirectoryTest {

    /** A delegate's (non-member's) dashboard with Delegates › Directory opened and its first page in. */
    public static DashBoard openDirectory() {
        DashBoard dash = DocumentsTest.openDelegates(0);
        RecyclerView list = dash.findViewById(R.id.rec_inbox);
        // Returns only once the list has an adapter, so callers can read the first page's rows at
        // once.
        TestApp.waitFor(() -> list.getAdapter() != null);
        return dash;
    }

    /**
     * Moves the main looper's clock forward by millis, running each posted task that falls due in
     * that time; searches and page loads below are only seen after such a step.
     */
    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void listsMembersSurnameFirstWithLettersAndPrivacyAndSearchesByName() {
        DashBoard dash = openDirectory();
        RecyclerView list = dash.findViewById(R.id.rec_inbox);
        // Rows read surname then first name and are sorted by surname, so Adams Asha comes before
        // Allen Ben.
        assertEquals(List.of("Adams Asha", "Allen Ben", "Baker Carla", "Chopra Dev", "Diaz Elena", "Khan Farid"),
                TestApp.texts(list, R.id.tv_name));
        // A letter shows only on the first row of its initial: Allen follows Adams under A, so his
        // letter is blank.
        assertEquals(List.of("A", "", "B", "C", "D", "K"), TestApp.texts(list, R.id.tv_letter));
        // Ben Allen hides his phone, Carla Baker her email.
        assertEquals(List.of("+1 5550101", "", "+1 5550103", "+1 5550104", "+1 5550105", "+1 5550106"),
                TestApp.texts(list, R.id.tv_phone));
        // Baker Carla, row 2, has her email hidden, while Allen at row 1, whose phone is hidden,
        // keeps his email.
        assertEquals("", TestApp.texts(list, R.id.tv_email).get(2));
        assertEquals("ben.allen@example.org", TestApp.texts(list, R.id.tv_email).get(1));

        EditText search = dash.findViewById(R.id.search);
        // The query gives the first name and then a surname initial, the reverse of the displayed
        // order, and in lower case.
        search.setText("farid k");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The search goes out on the Enter key, and the clock is moved 2 s before the list is
        // checked for the single match.
        idle(2000);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(List.of("Khan Farid"), TestApp.texts(list, R.id.tv_name));

        // Clearing the search with the cross brings back all six members.
        dash.findViewById(R.id.cross).performClick();
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 6);
    }

    @Test
    public void aSecondSearchRightAfterTheFirstKeepsShowingItsMember() {
        // Two members with distinct names: s1 is found by its first name, and s2 only through its
        // nickname Zeph.
        Store.put("directory", "s1", Store.fields("FollowerId", "s1", "FirstName", "Casimir", "MI", "", "LastName", "Ixworth",
                "Title", "", "Email", "", "ProfilePic", "", "StateName", "", "MobileNumber", "", "ISDCode", "", "NickName", "",
                "IsVerified", "true", "MemberType", "Delegate"));
        Store.put("directory", "s2", Store.fields("FollowerId", "s2", "FirstName", "Zephyrine", "MI", "", "LastName", "Yarrowby",
                "Title", "", "Email", "", "ProfilePic", "", "StateName", "", "MobileNumber", "", "ISDCode", "", "NickName", "Zeph",
                "IsVerified", "true", "MemberType", "Delegate"));
        try {
            DashBoard dash = openDirectory();
            RecyclerView list = dash.findViewById(R.id.rec_inbox);
            EditText search = dash.findViewById(R.id.search);
            search.setText("casimir");
            search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            idle(2000);
            TestApp.waitFor(() -> TestApp.texts(list, R.id.tv_name).equals(List.of("Ixworth Casimir")));

            search.setText("Zeph");
            search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            idle(2000);
            TestApp.waitFor(() -> TestApp.texts(list, R.id.tv_name).equals(List.of("Yarrowby Zephyrine")));
            // Once the second result shows, another 5 s and a settle must leave it in place, so
            // nothing arriving afterwards replaces it.
            idle(5000);
            TestApp.settle();
            assertEquals(List.of("Yarrowby Zephyrine"), TestApp.texts(list, R.id.tv_name));
            assertEquals(View.VISIBLE, dash.findViewById(R.id.msg_linear).getVisibility());
        } finally {
            // The rows are removed even when an assertion fails, which keeps the shared table at
            // six members for the other tests.
            Store.table("directory").remove("s1");
            Store.table("directory").remove("s2");
        }
    }

    @Test
    public void aMemberWithoutNamesIsListedAndFound() {
        // First and last names are both empty, so only the nickname Nameless identifies this
        // member.
        Store.put("directory", "e1", Store.fields("FollowerId", "e1", "FirstName", "", "MI", "", "LastName", "",
                "Title", "", "Email", "", "ProfilePic", "", "StateName", "", "MobileNumber", "", "ISDCode", "", "NickName", "Nameless",
                "IsVerified", "true", "MemberType", "Delegate"));
        try {
            DashBoard dash = openDirectory();
            RecyclerView list = dash.findViewById(R.id.rec_inbox);
            // Seven rows, the six seeded members plus this one, so a member without names is still
            // listed.
            assertEquals(7, list.getAdapter().getItemCount());
            EditText search = dash.findViewById(R.id.search);
            // The lower-case query is checked against the nickname Nameless, so the match ignores
            // case.
            search.setText("nameless");
            search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            idle(2000);
            TestApp.waitFor(() -> list.getAdapter().getItemCount() == 1);
        } finally {
            Store.table("directory").remove("e1");
        }
    }

    @Test
    public void scrollingToTheEndLoadsTheNextTwoHundredAndTheIndexJumpsToALetter() {
        // Adds Lee001 to Lee220 and Young221 to Young230, all with first name Sam, on top of the
        // six seeded members: 236 in all.
        for (int i = 1; i <= 230; i++) {
            String surname = (i <= 220 ? "Lee" : "Young") + String.format("%03d", i);
            Store.put("directory", "x" + i, Store.fields("FollowerId", "x" + i, "FirstName", "Sam", "MI", "",
                    "LastName", surname, "Title", "", "Email", "", "ProfilePic", "", "StateName", "", "MobileNumber", "",
                    "ISDCode", "", "NickName", "", "IsVerified", "false", "MemberType", "Delegate"));
        }
        try {
            DashBoard dash = openDirectory();
            RecyclerView list = dash.findViewById(R.id.rec_inbox);
            // The first page holds 200 rows; scrolling to its last position, 199, loads the other
            // 36 to reach 236.
            assertEquals(200, list.getAdapter().getItemCount());
            idle(3000);
            list.scrollToPosition(199);
            idle(1100);
            TestApp.waitFor(() -> list.getAdapter().getItemCount() == 236);

            ViewGroup index = dash.findViewById(R.id.alphSectionIndex);
            // In sorted order rows 0 to 5 are the seeded six, 6 to 225 the Lee surnames and 226 to
            // 235 the Young ones, so this tap must bring row 226 into view.
            index.getChildAt(24).performClick();
            idle(3000);
            int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
            int last = ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition();
            assertTrue(first + ".." + last, first <= 226 && 226 <= last);
            // Child 25 matches no member and answers with a toast instead of scrolling.
            index.getChildAt(25).performClick();
            assertEquals("No Contacts Name Found", ShadowToast.getTextOfLatestToast());

            // The search results page on the same way.
            EditText search = dash.findViewById(R.id.search);
            // Only the 230 added members have the first name Sam, so the results page as 200 and
            // then 230.
            search.setText("sam");
            search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            idle(2000);
            // The emptied list's scroll callback sends a first-page search too; both answers land.
            TestApp.settle();
            assertEquals(200, list.getAdapter().getItemCount());
            idle(3000);
            list.scrollToPosition(199);
            idle(1100);
            TestApp.waitFor(() -> list.getAdapter().getItemCount() == 230);
        } finally {
            for (int i = 1; i <= 230; i++) {
                Store.table("directory").remove("x" + i);
            }
        }
    }
}
