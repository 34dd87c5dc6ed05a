package com.obrenex.menu_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obrenex.R;
import com.obrenex.TestApp;
import com.obrenex.activity.PayPremium;
import com.obrenex.startscreen.DashBoard;
import com.obrenex.startscreen.Switch_Screen;
import com.obrenex.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BuyPreminumTest {

    /** Opens DashBoard (user signed in already) and taps the drawer row with this title. */
    public static DashBoard openFromDrawer(String entry) {
        return openFromDrawer(TestApp.dashBoard(), entry);
    }

    static DashBoard openFromDrawer(DashBoard dash, String entry) {
        ExpandableListView list = dash.findViewById(R.id.expandableListView);
        ExpandableListAdapter menu = list.getExpandableListAdapter();
        for (int i = 0; i < menu.getGroupCount(); i++) {
            View row = menu.getGroupView(i, false, null, list);
            if (entry.contentEquals(((TextView) row.findViewById(R.id.tv_menu)).getText())) {
                row.findViewById(R.id.ln_menu).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return dash;
            }
        }
        throw new AssertionError("no drawer entry " + entry);
    }

    /** The screen DashBoard shows. */
    public static View screen(DashBoard dash) {
        Fragment shown = dash.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return shown.getView();
    }

    @Test
    public void premiumShowsThePackagesAndOpensPaymentForTheChosenOne() {
        TestApp.signIn("MemberType", "Member", "IsFree", "false");
        DashBoard dash = openFromDrawer("Premium");
        View premium = screen(dash);
        TextView monthly = premium.findViewById(R.id.monthly);
        TestApp.waitFor(() -> monthly.getText().toString().equals("$9.99"));
        assertEquals("$99.99", ((TextView) premium.findViewById(R.id.yearly)).getText().toString());

        premium.findViewById(R.id.back_monthly).performClick();
        premium.findViewById(R.id.btn_update_premium).performClick();
        Intent pay = shadowOf(dash).getNextStartedActivity();
        assertEquals(PayPremium.class.getName(), pay.getComponent().getClassName());
        assertEquals("1", pay.getStringExtra("ID"));
        assertEquals("9.99", pay.getStringExtra("PRICE"));
        assertEquals("Monthly", pay.getStringExtra("PACKAGE"));
        assertTrue(dash.isFinishing());
    }

    @Test
    public void anExpiredSessionSignsOut() {
        Map<String, String> user = TestApp.signIn("MemberType", "Member", "IsFree", "false");
        DashBoard dash = TestApp.dashBoard();
        TestApp.expireSession(user);
        openFromDrawer(dash, "Premium");
        TestApp.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "Session Expired".equals(ShadowToast.getTextOfLatestToast());
        });
        assertEquals(Switch_Screen.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
    }
}
