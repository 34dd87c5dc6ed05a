package com.obrenex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.obrenex.App.AppController;
import com.obrenex.common.Shaved_shared_preferences;
import com.obrenex.startscreen.DashBoard;
import com.obrenex.stub.ApiServer;
import com.obrenex.stub.Store;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** Test support: the API server stand-in, the start from the manifest, and waiting on the app. */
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
        try {
            Field field = RequestQueue.class.getDeclaredField("mCurrentRequests");
            field.setAccessible(true);
            Set<?> inFlight = (Set<?>) field.get(AppController.getInstance().getRequestQueue());
            waitFor(() -> {
                synchronized (inFlight) {
                    return inFlight.isEmpty();
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return dashBoard;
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
}
