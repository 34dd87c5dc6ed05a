/*
 * Tests the Premium screen opened from the dashboard drawer by a paying member. The first test
 * waits for the monthly price to show and picks the monthly package. It then checks that the
 * PayPremium intent carries that package's id, bare price and name, and that the dashboard
 * finishes. The second test expires the session before opening the screen and expects a sign-out
 * to Switch_Screen.
 */
package com.obrenex.menu_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;


import com.obrenex.R;
import com.obrenex.TestApp;
import com.obrenex.activity.PayPremium;
import com.obrenex.startscreen.DashBoard;
import com.obrenex.startscreen.Switch_Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BuyPreminumTest {

    @Test
    public void premiumShowsThePackagesAndOpensPaymentForTheChosenOne() {
        // The extra key and value pairs make the signed-in user a non-free Member.
        TestApp.signIn("MemberType", "Member", "IsFree", "false");
        DashBoard dash = TestApp.dashBoard();
        View premium = TestApp.openDrawer(dash, "Premium").getView();
        TextView monthly = premium.findViewById(R.id.monthly);
        // Prices arrive after the screen opens, so the yearly price is read only once the monthly
        // one is showing.
        TestApp.waitFor(() -> monthly.getText().toString().equals("$9.99"));
        assertEquals("$99.99", ((TextView) premium.findViewById(R.id.yearly)).getText().toString());

        premium.findViewById(R.id.back_monthly).performClick();
        premium.findViewById(R.id.btn_update_premium).performClick();
        Intent pay = shadowOf(dash).getNextStartedActivity();
        assertEquals(PayPremium.class.getName(), pay.getComponent().getClassName());
        assertEquals("1", pay.getStringExtra("ID"));
        // The price extra leaves out the dollar sign shown on screen: $9.99 becomes 9.99.
        assertEquals("9.99", pay.getStringExtra("PRICE"));
        assertEquals("Monthly", pay.getStringExtra("PACKAGE"));
        assertTrue(dash.isFinishing());
    }

    @Test
    public void anExpiredSessionSignsOut() {
        Map<String, String> user = TestApp.signIn("MemberType", "Member", "IsFree", "false");
        DashBoard dash = TestApp.dashBoard();
        // The session expires after the dashboard is built, so only the Premium request meets it.
        TestApp.expireSession(user);
        TestApp.openDrawer(dash, "Premium");
        TestApp.waitLater(() -> "Session Expired".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Switch_Screen.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
    }
}
