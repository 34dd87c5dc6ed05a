/*
 * Exercises the referral code screen reached from the drawer. With a saved code, the copy icon
 * puts the code on the clipboard and shows a "Copied" toast, and the share icon starts an intent
 * that wraps an ACTION_SEND intent carrying the code as its text. With no code saved, neither icon
 * copies or starts anything, and a toast says no code is available. Both tests sign in as a member
 * whose IsFree field is "false" before the dashboard is built.
 */
package com.obrenex.menu_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obrenex.R;
import com.obrenex.TestApp;
import com.obrenex.common.Shaved_shared_preferences;
import com.obrenex.startscreen.DashBoard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReferredCodeTest {

    /**
     * Both tests use this, so each reads the same system clipboard the screen writes to.
     */
    private static ClipboardManager clipboard() {
        return (ClipboardManager) TestApp.context().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Test
    public void theCodeIsCopiedAndShared() {
        TestApp.signIn("MemberType", "Member", "IsFree", "false");
        // Saved before the screen opens so it has a code to show. The second test skips this step
        // and so gets the no-code path.
        new Shaved_shared_preferences(TestApp.context()).set_ReferredCode("PAT-2040");
        DashBoard dash = TestApp.dashBoard();
        View screen = TestApp.openDrawer(dash, "Referral Code").getView();
        // The greeting is the signed-in user's name followed by a fixed phrase.
        assertEquals("Pat Member, sharing is caring!", ((TextView) screen.findViewById(R.id.username)).getText().toString());
        assertEquals("PAT-2040", ((TextView) screen.findViewById(R.id.refercode)).getText().toString());

        screen.findViewById(R.id.copy_img).performClick();
        assertEquals("PAT-2040", clipboard().getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.share_image).performClick();
        // The started intent carries the real send intent as its EXTRA_INTENT extra, so the action
        // and text are checked on that inner intent.
        Intent share = shadowOf(dash).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("PAT-2040", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutACodeThereIsNothingToCopyOrShare() {
        TestApp.signIn("MemberType", "Member", "IsFree", "false");
        DashBoard dash = TestApp.dashBoard();
        View screen = TestApp.openDrawer(dash, "Referral Code").getView();
        screen.findViewById(R.id.copy_img).performClick();
        // hasPrimaryClip staying false shows that the copy click wrote nothing when no code is
        // stored.
        assertFalse(clipboard().hasPrimaryClip());
        screen.findViewById(R.id.share_image).performClick();
        assertEquals("No Refer Code Available", ShadowToast.getTextOfLatestToast());
        // A null result here means the share click started no activity at all.
        assertEquals(null, shadowOf(dash).getNextStartedActivity());
    }
}
