/*
 * Loads the user's notifications from Const.URL_GetNotifications into notifications_list and shows
 * them in a RecyclerView, or shows an empty view when there are none. onCreateView starts the load
 * only when online. Every outcome ends in no_notification, which picks between the list and the
 * empty view from the list's current size. The progress dialog opened before the request is closed
 * by the last callback given to SEND_SERVER. READ_NOTIFICATION is static and sends its own Volley
 * POST, so an adapter can call it with just a Context.
 */
package com.obrenex.bottom_fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.Setter_Getter.Notifications;
import com.obrenex.adapter.AdapterRequest;
import com.obrenex.adapter.Notifications_Adapter;
import com.obrenex.base.BaseFragment;
import com.obrenex.common.Const;
import com.obrenex.common.Shaved_shared_preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's notifications, newest as the server orders them. Tapping a row is handled by
 * Notifications_Adapter, which marks it read on the server through READ_NOTIFICATION.
 */
public class Notifications_Fragment extends BaseFragment {

    RecyclerView rec_notifications;
    LinearLayout ln_empty_notification;
    ArrayList<Notifications> notifications_list;
    Notifications_Adapter notifications_adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);

        // The list is created before any load so no_notification can read its size even offline,
        // where the list stays empty and the empty view is shown.
        notifications_list = new ArrayList<>();
        rec_notifications = (RecyclerView) view.findViewById(R.id.rec_notifications);
        rec_notifications.setLayoutManager(new LinearLayoutManager(getActivity()));
        ln_empty_notification = (LinearLayout) view.findViewById(R.id.ln_empty_notification);

        if (AppController.getInstance().isOnline()) {
            GET_NOTIFICATIONS();
        } else {
            no_notification();
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        return view;
    }

    private void no_notification() {
        // Each call that finds content builds a new adapter, so a reload replaces the old adapter
        // rather than notifying it.
        if (notifications_list.size() > 0) {
            ln_empty_notification.setVisibility(View.GONE);
            rec_notifications.setVisibility(View.VISIBLE);
            notifications_adapter = new Notifications_Adapter(notifications_list, getActivity());
            rec_notifications.setAdapter(notifications_adapter);
        } else {
            rec_notifications.setVisibility(View.GONE);
            ln_empty_notification.setVisibility(View.VISIBLE);
        }
    }

    private void GET_NOTIFICATIONS() {
        baseActivity.startProgressDialog();
        AdapterRequest.SEND_SERVER(baseActivity, Const.URL_GetNotifications, new HashMap<String, String>(), new AdapterRequest.Success() {
            @Override
            public void done(JSONObject jObj) throws JSONException {
                // The list is cleared first so a repeated load replaces rows instead of appending
                // duplicates. A reply without a Notifications key leaves the list empty, and the
                // empty view is shown.
                notifications_list.clear();
                if (jObj.has("Notifications")) {
                    JSONArray jsonArray = jObj.getJSONArray("Notifications");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // optString gives an empty string for any missing field, so an incomplete
                        // entry still becomes a row.
                        notifications_list.add(new Notifications(jsonObject.optString("Message"),
                                jsonObject.optString("Content"),
                                jsonObject.optString("CreateDate"),
                                jsonObject.optString("IsRead"),
                                jsonObject.optString("NotificationTypeId"),
                                jsonObject.optString("NotificationType")));
                    }
                }
                no_notification();
            }
        }, new Runnable() {
            @Override
            public void run() {
                // This callback, given between the success handler and the dialog-closing one,
                // does no parsing. It shows whatever notifications_list already holds, and the
                // empty view if nothing was loaded.
                no_notification();
            }
        }, new Runnable() {
            @Override
            public void run() {
                baseActivity.stopProgressDialog();
            }
        });
    }

    /**
     * Marks the user's notifications of this type and id read. Only logged: the tapped row's
     * screen opens meanwhile.
     */
    public static void READ_NOTIFICATION(Context context, final String NotificationTypeId, final String NotificationType) {
        // The preferences are read inside getParams, which Volley calls when it builds the POST
        // body, so the stored id and token sent are those held at send time.
        final Shaved_shared_preferences shaved_shared_preferences = new Shaved_shared_preferences(context);
        final String TAG = "Notifications_Fragment";
        StringRequest strReq = new StringRequest(Request.Method.POST, Const.URL_ReadNotifications,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Both the reply and any error are only logged. Nothing updates the row,
                        // and nothing retries beyond the retry policy set below.
                        Log.e(TAG + "_read", response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG + "_read", "" + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("FollowerId", "" + shaved_shared_preferences.get_EncryptedUserId());
                params.put("SessionToken", "" + shaved_shared_preferences.get_EncryptedSessionToken());
                // Concatenating with "" turns a null argument into the text "null" instead of
                // throwing.
                params.put("NotificationTypeId", "" + NotificationTypeId);
                params.put("NotificationType", "" + NotificationType);
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq);
    }
}
