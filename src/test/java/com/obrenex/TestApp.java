package com.obrenex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.obrenex.App.AppController;
import com.obrenex.base.BaseActivity;
import com.obrenex.common.Shaved_shared_preferences;
import com.obrenex.startscreen.DashBoard;
import com.obrenex.stub.ApiServer;
import com.obrenex.stub.Store;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** Test support: the API server stand-in, the start from the manifest, waiting on the app, and the steps the screens' tests share. */
public final class TestApp {

    private TestApp() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app as Android does: the manifest's MAIN/LAUNCHER activity, with the API stand-in running. */
    public static Activity launchFromManifest() throws ClassNotFoundException {
        ApiServer.start();
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        ResolveInfo info = context().getPackageManager().resolveActivity(launch, 0);
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, launch).setup().get();
    }

    /**
     * A user the API stand-in knows (a new email each call), signed in on this device the way
     * SignIn stores a login: session, names and address. Extra name, value pairs go into the
     * stored user (e.g. "MemberType", "..."). Returns the stored user row.
     */
    public static Map<String, String> signIn(String... fields) {
        ApiServer.start();
        Map<String, String> user = Store.fields("Email", "member" + Store.newId() + "@example.org",
                "Password", "secret123", "FirstName", "Pat", "LastName", "Member",
                "AddressLine1", "1 Main Street", "CityName", "Springfield", "Zipcode", "12345",
                "CountryId", "1", "IsFree", "true", "MemberType", "");
        user.putAll(Store.fields(fields));
        user = Store.addUser(user);
        Shaved_shared_preferences prefs = new Shaved_shared_preferences(context());
        prefs.set_EncryptedUserId(user.get("EncryptedFollowerId"));
        prefs.set_EncryptedSessionToken(user.get("EncryptedSessionToken"));
        prefs.set_Email(user.get("Email"));
        prefs.set_Password(user.get("Password"));
        prefs.set_FirstName(user.get("FirstName"));
        prefs.set_LastName(user.get("LastName"));
        prefs.set_AddressLine1(user.get("AddressLine1"));
        prefs.set_CityName(user.get("CityName"));
        prefs.set_Zipcode(user.get("Zipcode"));
        prefs.set_CountryId(user.get("CountryId"));
        prefs.set_IsFree(user.get("IsFree"));
        prefs.set_MemberType(user.get("MemberType"));
        prefs.set_user_login(1);
        return user;
    }

    /** Ends the user's session on the server, as when it expires there: the app still sends its old token. */
    public static void expireSession(Map<String, String> user) {
        user.put("EncryptedSessionToken", Store.newId());
    }

    /** DashBoard as a signed-in user opens it, once its Home tab's requests are answered. */
    public static DashBoard dashBoard() {
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();
        settle();
        return dashBoard;
    }

    /**
     * Waits until the app has settled: no request open in AppController's queue or at the server,
     * and the main looper quiet for 300 ms, so that answers (also those of the requests screens
     * send through queues of their own) reach the screen that asked before a test moves on.
     */
    public static void settle() {
        Set<?> appRequests;
        try {
            Field field = RequestQueue.class.getDeclaredField("mCurrentRequests");
            field.setAccessible(true);
            appRequests = (Set<?>) field.get(AppController.getInstance().getRequestQueue());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        long[] quietSince = {System.currentTimeMillis()};
        waitFor(() -> {
            boolean busy;
            synchronized (appRequests) {
                busy = !appRequests.isEmpty();
            }
            busy |= Store.answering().get() > 0 || !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            if (busy) {
                quietSince[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - quietSince[0] > 300;
        });
    }

    /** Runs the main looper until the condition holds: the app's requests answer on other threads. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the step while the stand-in holds every request that reads or stores the table's
     * rows, as a server that takes the connection and never answers; returns once the screen's
     * progress dialog, shown by the step, is gone again.
     */
    public static void stepWhileStalled(String table, BaseActivity screen, Runnable step) {
        synchronized (Store.table(table)) {
            step.run();
            if (!screen.progressDialog.isShowing()) {
                throw new AssertionError("no progress dialog");
            }
            waitFor(() -> !screen.progressDialog.isShowing());
        }
    }

    /** Like waitFor, the clock moved on 200 ms a round so that the app's delayed work (e.g. the 1 s before a session-expired sign-out) comes due. */
    public static void waitLater(BooleanSupplier done) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return done.getAsBoolean();
        });
    }

    /** The screen in content_frame (DashBoard's, SkipDashBoard's) once the app's pending work has run. */
    public static Fragment shown(FragmentActivity dashBoard) {
        settle();
        return dashBoard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps DashBoard's drawer row (group, child; child -1 taps the group's own row) and returns the screen shown then. */
    public static Fragment openDrawer(DashBoard dashBoard, int group, int child) {
        tapDrawer(dashBoard, group, child);
        return shown(dashBoard);
    }

    /** Taps DashBoard's drawer row and runs what is due at once, without waiting for the server. */
    public static void tapDrawer(DashBoard dashBoard, int group, int child) {
        ExpandableListView list = dashBoard.findViewById(R.id.expandableListView);
        ExpandableListAdapter menu = list.getExpandableListAdapter();
        View row = child < 0 ? menu.getGroupView(group, false, null, list) : menu.getChildView(group, child, false, null, list);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps DashBoard's drawer row with this title and returns the screen shown then. */
    public static Fragment openDrawer(DashBoard dashBoard, String entry) {
        ExpandableListView list = dashBoard.findViewById(R.id.expandableListView);
        ExpandableListAdapter menu = list.getExpandableListAdapter();
        for (int group = 0; group < menu.getGroupCount(); group++) {
            if (entry.contentEquals(((TextView) menu.getGroupView(group, false, null, list).findViewById(R.id.tv_menu)).getText())) {
                return openDrawer(dashBoard, group, -1);
            }
        }
        throw new AssertionError("no drawer entry " + entry);
    }

    /** The text of the TextView with this id on the screen. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The row the list shows at this position, laid out as on screen. */
    public static View row(RecyclerView list, int position) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of the view with this id in each row the list shows ("" where the view is hidden). */
    public static List<String> texts(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            texts.add(view.getVisibility() == View.VISIBLE ? view.getText().toString() : "");
        }
        return texts;
    }

    /** Picks a row of a picker (the spinner behind its field) as the user taps it. */
    public static void pick(Spinner picker, int row) {
        picker.getAdapter().getView(row, null, picker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls the list down as a swipe does: the layout's refresh listener runs. */
    public static void pull(SwipeRefreshLayout swipe) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the button and returns the toast it brings (earlier toasts cleared first). */
    public static String toastAfter(View button) {
        ShadowToast.reset();
        button.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
