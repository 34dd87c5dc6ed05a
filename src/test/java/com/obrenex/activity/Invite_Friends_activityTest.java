/*
 * Checks the invite screen reached from the dashboard drawer. A valid address is stored as an
 * invitation keyed by follower id and email, a toast confirms it, and the screen finishes.
 * invite() goes through the drawer each time, fills both fields and taps invite. Malformed or
 * empty emails set field errors, a member's address keeps the screen open with a toast, and an
 * expired session sends the user to Switch_Screen; the test confirms the malformed and expired
 * attempts stored nothing.
 */
package com.obrenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.obrenex.R;
import com.obrenex.TestApp;
import com.obrenex.common.Shaved_shared_preferences;
import com.obrenex.startscreen.DashBoard;
import com.obrenex.startscreen.Switch_Screen;
import com.obrenex.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Invite_Friends_activityTest {

    /** Opens Invite Friends from the drawer and sends an invitation. */
    static Invite_Friends_activity invite(String name, String email) {
        DashBoard d = Robolectric.buildActivity(DashBoard.class).setup().get();
        // Uses the intent the drawer item actually starts, so the screen opens with whatever that
        // intent carries.
        TestApp.openDrawer(d, "Invite Friends");
        Intent opened = shadowOf(d).getNextStartedActivity();
        Invite_Friends_activity a = Robolectric.buildActivity(Invite_Friends_activity.class, opened).setup().get();
        ((EditText) a.findViewById(R.id.ed_name)).setText(name);
        ((EditText) a.findViewById(R.id.ed_email)).setText(email);
        a.findViewById(R.id.btn_invite).performClick();
        return a;
    }

    @Test
    public void invitationIsStoredAndTheScreenCloses() {
        Map<String, String> user = TestApp.signIn();
        Invite_Friends_activity a = invite("Sam", "sam@example.org");
        // The request runs asynchronously; the screen finishes once the invitation has been
        // accepted.
        TestApp.waitFor(a::isFinishing);
        assertEquals("Sam", Store.row("invitations", user.get("EncryptedFollowerId") + ":sam@example.org").get("Name"));
        assertEquals("Invitation sent to sam@example.org", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badEmailMemberOrExpiredSessionSendsNoInvitation() {
        Map<String, String> user = TestApp.signIn();
        Invite_Friends_activity a = invite("Sam", "sam@example");
        // A malformed address and an empty one get different errors: invalid_email for the first,
        // the email string for the second.
        assertEquals(a.getString(R.string.invalid_email), ((EditText) a.findViewById(R.id.ed_email)).getError().toString());
        a = invite("Sam", "");
        assertEquals(a.getString(R.string.email), ((EditText) a.findViewById(R.id.ed_email)).getError().toString());

        // A freshly signed-in account's own email belongs to a member, so inviting it gets the
        // member toast and the screen stays open.
        String member = TestApp.signIn().get("Email");
        Invite_Friends_activity b = invite("Kim", member);
        TestApp.waitFor(() -> (member + " is already a member").equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(b.isFinishing());

        // The saved session token is overwritten in the app's preferences, so the next request
        // carries a token the server rejects.
        new Shaved_shared_preferences(TestApp.context()).set_EncryptedSessionToken("expired");
        Invite_Friends_activity c = invite("Lee", "lee@example.org");
        TestApp.waitLater(c::isFinishing);
        assertEquals(Switch_Screen.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        // Neither the malformed address nor the invitation tried after expiry reached the store.
        assertNull(Store.row("invitations", user.get("EncryptedFollowerId") + ":sam@example"));
        assertTrue(Store.rows("invitations").stream().noneMatch(i -> i.get("Email").equals("lee@example.org")));
    }
}
