package com.obrenex.adapter;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obrenex.App.AppController;
import com.obrenex.base.BaseActivity;
import com.obrenex.common.Shaved_shared_preferences;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The POST that the list adapters send for a row action (favourite, share, open, delete), that
 * the notification screens send for their item, that the list screens send for their list, and
 * that the forms send (SEND_FORM).
 */
public class AdapterRequest {

    /**
     * Posts params with the stored FollowerId and SessionToken. ReturnCode "1" (or a success
     * message) runs success with the parsed answer; "-5" or "Authentication failed" logs out after
     * 1 s like the screens; anything else shows ReturnMessage. Network errors are ignored.
     */
    public static void SEND_SERVER(Activity activity, String URL, Map<String, String> params, Success success) {
        SEND_SERVER(activity, URL, params, success, null);
    }

    /**
     * As above; finished (when not null) runs once the answer has been handled, or on a network
     * error.
     */
    public static void SEND_SERVER(Activity activity, String URL, Map<String, String> params, Success success, Runnable finished) {
        SEND_SERVER(activity, URL, params, success, null, finished);
    }

    /**
     * As above; failed (when not null) runs in place of the ReturnMessage toast, and on a network
     * error: the list screens show their empty view.
     */
    public static void SEND_SERVER(final Activity activity, String URL, Map<String, String> params, final Success success,
                                   final Runnable failed, final Runnable finished) {
        post(activity, URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("adapter_response", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    String ReturnCode = "", ReturnMessage = "";
                    if (obj.has("ReturnCode")) {
                        ReturnCode = obj.getString("ReturnCode");
                    }
                    if (obj.has("ReturnMessage")) {
                        ReturnMessage = obj.getString("ReturnMessage");
                    }
                    if (ReturnCode.equalsIgnoreCase("1") || ReturnMessage.contains("success") || ReturnMessage.contains("Success")) {
                        if (success != null) {
                            success.done(obj);
                        }
                    } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                        session_expired(activity);
                    } else if (failed != null) {
                        failed.run();
                    } else {
                        Toast.makeText(activity, "" + ReturnMessage, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (finished != null) {
                    finished.run();
                }
            }
        }, failed, finished);
    }

    /**
     * For a form: posts params as SEND_SERVER does, but checks the session's expiry first, and
     * any other answer, success or not, shows the server's message. finished runs as above.
     */
    public static void SEND_FORM(final Activity activity, String URL, Map<String, String> params, final Runnable finished) {
        post(activity, URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("form_response", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    String ReturnCode = "", ReturnMessage = "";
                    if (obj.has("ReturnCode")) {
                        ReturnCode = obj.getString("ReturnCode");
                    }
                    if (obj.has("ReturnMessage")) {
                        ReturnMessage = obj.getString("ReturnMessage");
                    }
                    if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                        session_expired(activity);
                    } else {
                        Toast.makeText(activity, "" + ReturnMessage, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (finished != null) {
                    finished.run();
                }
            }
        }, null, finished);
    }

    /**
     * Logs out after 1 s, as the screens do when the session has expired.
     */
    private static void session_expired(final Activity activity) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "Session Expired", Toast.LENGTH_LONG).show();
                ((BaseActivity) activity).logout_app();
            }
        }, 1000);
    }

    /**
     * Posts params with the stored FollowerId and SessionToken to listener; on a network error
     * runs failed, then finished (each when not null).
     */
    private static void post(Activity activity, String URL, final Map<String, String> params, Response.Listener<String> listener,
                             final Runnable failed, final Runnable finished) {
        final Shaved_shared_preferences shaved_shared_preferences = new Shaved_shared_preferences(activity);
        StringRequest sr = new StringRequest(Request.Method.POST, URL, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.getMessage();
                if (failed != null) {
                    failed.run();
                }
                if (finished != null) {
                    finished.run();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                params.put("FollowerId", "" + shaved_shared_preferences.get_EncryptedUserId());
                params.put("SessionToken", "" + shaved_shared_preferences.get_EncryptedSessionToken());
                return params;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sr);
    }

    public interface Success {
        void done(JSONObject response) throws JSONException;
    }
}
