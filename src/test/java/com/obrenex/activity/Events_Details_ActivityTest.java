/*
 * Opens event details the way the dashboard's Events tab does, and checks the screen against the
 * stub server: the fetched text, the RSVP flow, the calendar intent and the two link buttons.
 * details() takes the start intent from the tab's grid and asserts which details class it targets
 * for a member or a guest dashboard. It then waits until the server's copy has filled in the
 * location. answer() reads the stored RSVP row so the tests can check what the server received.
 * The signed-in user map is the stub's live record, so changing its token inside a test changes
 * what the server accepts.
 */
package com.obrenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.obrenex.R;
import com.obrenex.TestApp;
import com.obrenex.bottom_fragment.EventsTest;
import com.obrenex.startscreen.DashBoard;
import com.obrenex.startscreen.SkipDashBoard;
import com.obrenex.startscreen.Switch_Screen;
import com.obrenex.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Map;

/** An event's details as the Events tab opens them: the server's copy, the RSVP, the calendar and the links. */
@RunWith(RobolectricTestRunner.class)
public class Events_Details_ActivityTest {

    /** The details of the event at this grid position, opened from the dashboard's Events tab, refreshed. */
    static Activity details(Class<? extends Activity> dashboard, int position) {
        // Gets the events grid for this dashboard from EventsTest and the intent that clicking its
        // item at this position starts.
        Intent intent = EventsTest.open(EventsTest.grid(dashboard, 3), position);
        // The member dashboard must open Events_Details_Activity and any other dashboard
        // Events_DetailsSkip_Activity; the assertion below catches the tab starting the wrong one.
        Class<? extends Activity> screen = dashboard == DashBoard.class ? Events_Details_Activity.class : Events_DetailsSkip_Activity.class;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity details = Robolectric.buildActivity(screen, intent).setup().get();
        // The "Location: " prefix appears once the server's copy is shown, so fields read after
        // this wait come from the server.
        TestApp.waitFor(() -> TestApp.text(details, R.id.event_location).startsWith("Location: "));
        return details;
    }

    /** The page the started screen's WebView loads. */
    static String loaded(Class<? extends Activity> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(screen, intent).setup().get();
        // Builds only the started screen and returns the URL its WebView last loaded, so a link
        // button's target is checked all the way to the page.
        return shadowOf((WebView) page.findViewById(R.id.web_view_)).getLastLoadedUrl();
    }

    static Map<String, String> answer(Map<String, String> user, String event) {
        // RSVP rows are keyed "followerId:eventId"; null means no answer was stored for that
        // event.
        return Store.row("eventattendees", user.get("EncryptedFollowerId") + ":" + event);
    }

    @Test
    public void detailsRsvpCalendarAndLinks() {
        Map<String, String> user = TestApp.signIn();
        // Grid position 1 is the event with server id 2, as the RSVP key used below shows.
        Activity details = details(DashBoard.class, 1);
        assertEquals("Annual gala", TestApp.text(details, R.id.headline));
        assertEquals("Location: 500 Capitol Mall, Suite 2, Sacramento, California", TestApp.text(details, R.id.event_location));
        assertEquals(" Proceeds fund the scholarship programme.", TestApp.text(details, R.id.agenda));
        assertEquals(View.VISIBLE, details.findViewById(R.id.ln_Fundraiser).getVisibility());

        // Two taps and a submit store AttendeeCount 3: the count starts at 1 for the user and each
        // tap adds a guest.
        details.findViewById(R.id.add_attend).performClick();
        details.findViewById(R.id.add_attend).performClick();
        details.findViewById(R.id.btn_submit).performClick();
        TestApp.waitFor(() -> answer(user, "2") != null);
        assertEquals("3", answer(user, "2").get("AttendeeCount"));
        assertEquals("true", answer(user, "2").get("IsAccepted"));
        // After the submit the button reads Submitted and a dialog shows; its no_btn closes it,
        // leaving the count at 3 and the stored answer accepted.
        TestApp.waitFor(() -> TestApp.text(details, R.id.btn_submit).equals("Submitted"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        details.findViewById(R.id.no_btn).performClick();
        assertEquals("3", TestApp.text(details, R.id.count_attend));
        // A second submit only toasts Already Submitted, and the stored answer stays accepted.
        assertEquals("Already Submitted", TestApp.toastAfter(details.findViewById(R.id.btn_submit)));
        assertEquals("true", answer(user, "2").get("IsAccepted"));

        details.findViewById(R.id.add_calendar).performClick();
        Intent calendar = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        // beginTime is the event's start, 19:45 twelve days from today in the device's zone, as
        // epoch milliseconds.
        assertEquals(LocalDate.now().plusDays(12).atTime(19, 45).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                calendar.getLongExtra("beginTime", 0));
        assertEquals("Annual gala", calendar.getStringExtra("title"));
        // txt_und opens the event's web link in WebActivity; txt_und1 opens its image in
        // EventsView.
        details.findViewById(R.id.txt_und).performClick();
        assertEquals("https://www.org.example/events/gala", loaded(WebActivity.class, shadowOf(details).getNextStartedActivity()));
        details.findViewById(R.id.txt_und1).performClick();
        assertEquals("https://events-portal.example/Events/event-gala.png", loaded(EventsView.class, shadowOf(details).getNextStartedActivity()));
    }

    @Test
    public void aDeclineIsSentWithNoGuestsAndRestoredWhenTheEventIsOpenedAgain() {
        Map<String, String> user = TestApp.signIn();
        Activity details = details(DashBoard.class, 2);
        assertEquals(" Grant writing and bookkeeping.", TestApp.text(details, R.id.agenda));
        // For this event txt_und1 starts nothing and shows the No Document Available toast
        // instead.
        details.findViewById(R.id.txt_und1).performClick();
        assertEquals("No Document Available", ShadowToast.getTextOfLatestToast());
        // Seven taps from a start of 1 would give 8, but the counter shows 6, so add_attend stops
        // at 6.
        for (int i = 0; i < 7; i++) {
            details.findViewById(R.id.add_attend).performClick();
        }
        assertEquals("6", TestApp.text(details, R.id.count_attend));
        // Declining before submitting stores AttendeeCount 0, whatever the counter showed.
        details.findViewById(R.id.no_btn).performClick();
        details.findViewById(R.id.btn_submit).performClick();
        TestApp.waitFor(() -> answer(user, "3") != null);
        assertEquals("false", answer(user, "3").get("IsAccepted"));
        assertEquals("0", answer(user, "3").get("AttendeeCount"));

        // Opening the same event again restores the stored decline: the button reads Submitted,
        // the count is 0 and add_attend is no longer clickable.
        Activity again = details(DashBoard.class, 2);
        assertEquals("Submitted", TestApp.text(again, R.id.btn_submit));
        assertEquals("0", TestApp.text(again, R.id.count_attend));
        assertFalse(again.findViewById(R.id.add_attend).isClickable());
    }

    @Test
    public void anRsvpAfterTheSessionExpiredSignsOut() {
        Map<String, String> user = TestApp.signIn();
        Activity details = details(DashBoard.class, 0);
        // The token is changed in the stub's record after the screen has loaded, so the RSVP is
        // the first request whose session no longer matches.
        user.put("EncryptedSessionToken", "expired");
        details.findViewById(R.id.btn_submit).performClick();
        TestApp.waitLater(() -> ShadowToast.shownToastCount() > 0);
        // The expired session ends in a toast and a move to Switch_Screen, and no RSVP row for
        // event 1 is stored.
        assertEquals("Session Expired", ShadowToast.getTextOfLatestToast());
        assertEquals(Switch_Screen.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        assertNull(answer(user, "1"));
    }

    @Test
    public void aGuestAnswersAnEvent() {
        // Signing in with IsSkip true gives a guest, whose Events tab sits on SkipDashBoard.
        Map<String, String> user = TestApp.signIn("IsSkip", "true");
        Activity details = details(SkipDashBoard.class, 0);
        assertEquals("Members breakfast", TestApp.text(details, R.id.tv_event_title));
        assertEquals(" Welcome, board introductions, questions.", TestApp.text(details, R.id.agenda));
        details.findViewById(R.id.btn_submit).performClick();
        TestApp.waitFor(() -> answer(user, "1") != null);
        // With no guest taps the guest's answer is stored for one person.
        assertEquals("1", answer(user, "1").get("AttendeeCount"));
        TestApp.waitFor(() -> TestApp.text(details, R.id.btn_submit).equals("Submitted"));
    }
}
