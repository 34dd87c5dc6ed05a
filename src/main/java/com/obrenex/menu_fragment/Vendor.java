/*
 * Shows the user's inbox messages from the server in a searchable, pull-to-refresh RecyclerView,
 * with an empty panel when there are none. onCreateView reads the encrypted credentials, then
 * intilize binds the views, connects the search box to the adapter's filter and connects the swipe
 * gesture to a reload. onResume fetches the messages on each resume. GET_INBOX_MSG parses the
 * Messages array into inbox_lists, stores MessageCount in shared preferences and builds a new
 * Inbox_Adapter. The pull flag is set on refresh and cleared by a ten-second timer; while it is
 * set, search filtering and further refresh requests are blocked. A session-expired reply logs the
 * user out after one second.
 */
package com.obrenex.menu_fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.Setter_Getter.Inbox_Lists;
import com.obrenex.adapter.Inbox_Adapter;
import com.obrenex.base.BaseFragment;
import com.obrenex.common.Shaved_shared_preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Vendor extends BaseFragment {

    View v;
    String TAG = "Vendor";

    RecyclerView rec_vendor;

    /**
     * Messages from the latest successful reply. It is cleared before each refresh request and
     * again before each successful reply is parsed.
     */
    ArrayList<Inbox_Lists> inbox_lists;

    /**
     * Built only where inbox_lists has items, and search calls filter only in that case, so the
     * adapter exists whenever it is used.
     */
    Inbox_Adapter inbox_adapter;

    LinearLayoutManager layoutManager;

    LinearLayout  ln_empty_events,msg_linear;

    SwipeRefreshLayout mSwipeRefreshLayout;

    EditText search;

    /**
     * MessageCount text from the last reply that carried Messages; it is also saved to shared
     * preferences.
     */
    String MessageCount = "0";
    Shaved_shared_preferences shaved_shared_preferences;

    String EncryptedSessionToken = "";
    String EncryptedUserId = "";

    /**
     * True from the start of a swipe refresh until the ten-second timer in onRefresh clears it.
     */
    Boolean pull = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.activity_vendor, container, false);
        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());

        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();

        intilize(v);

        return v;
    }

    private void intilize(View view) {

        inbox_lists = new ArrayList<>();
        inbox_lists.clear();

        search = view.findViewById(R.id.search);
        rec_vendor = view.findViewById(R.id.rec_vendor);
        ln_empty_events = view.findViewById(R.id.ln_empty_events);
        msg_linear = view.findViewById(R.id.msg_linear);

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rec_vendor.setLayoutManager(layoutManager);
        rec_vendor.setItemAnimator(new DefaultItemAnimator());
        // Replaces layoutManager on rec_vendor with a vertical manager that refuses horizontal
        // scrolling.
        LinearLayoutManager llm = new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false) {

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        rec_vendor.setLayoutManager(llm);

        search.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Lowercased with the default locale before it is passed to the adapter's filter.
                String text = search.getText().toString()
                        .toLowerCase(Locale.getDefault());
                // filter is called only when no refresh is running and the list has items; empty
                // text makes it show every message again.
                if (!pull)
                {
                    if (inbox_lists.size() > 0) {
                        inbox_adapter.filter(text);
                    }
                }
                // An emptied box, for example after onRefresh clears it, also hides the soft
                // keyboard.
                if (text.length() == 0)
                {

                    InputMethodManager inputManager = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(
                            search.getWindowToken(), 0);

                }


            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container_inbox);

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // pull is still false at this point on a fresh swipe, so clearing the box
                        // runs filter("") over the old list before the reload.
                        search.setText("");
                        // The spinner is hidden after 2.1 seconds whatever the request is doing;
                        // the ten-second timer hides it again and clears pull.
                        new Handler().postDelayed(new Runnable() {
                            @Override public void run() {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        }, 2100);
                        new Handler().postDelayed(new Runnable() {
                            @Override public void run() {
                                mSwipeRefreshLayout.setRefreshing(false);
                              pull = false;
                            }
                        }, 10000);
                        // For example, a second swipe five seconds after the first finds pull
                        // true: it only clears the search box and schedules two more timers, and
                        // sends no request.
                        if (pull == false)
                        {
                            pull = true;
                            if (AppController.getInstance().isOnline()) {
                                // The list is cleared before the request, so a failed or
                                // unparseable reply leaves it empty.
                                inbox_lists.clear();
                                GET_INBOX_MSG();
                            } else {
                                no_inbox();
                                AppController.getInstance().Toast("No Internet Connection");
                            }
                        }
                    }
                }
        );

        // Three seconds after setup, shows whatever inbox_lists holds by then. If the first reply
        // has already added messages, this builds another adapter over them.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                no_inbox();
            }
        }, 3000);

    }

    private void no_inbox() {

        if (inbox_lists.size() > 0) {
            ln_empty_events.setVisibility(View.GONE);
            msg_linear.setVisibility(View.VISIBLE);
            inbox_adapter = new Inbox_Adapter(inbox_lists, getActivity(), msg_linear, ln_empty_events,rec_vendor);
            rec_vendor.setAdapter(inbox_adapter);
        } else {

            msg_linear.setVisibility(View.GONE);
            ln_empty_events.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Runs after onCreateView on the first display and on each return to the fragment, so this is
     * where the first load happens and the inbox is fetched again each time.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (AppController.getInstance().isOnline()) {
            GET_INBOX_MSG();
        } else {
            no_inbox();
            AppController.getInstance().Toast("No Internet Connection");
        }

    }

    /**
     * Posts the credentials to the inbox endpoint through the app-wide Volley queue; the listeners
     * run when the reply or failure arrives.
     */
    private void GET_INBOX_MSG() {

        baseActivity.startProgressDialog();
        StringRequest strRequest = new StringRequest(Request.Method.POST, "https://app.example/apis/1/user/getinboxmessages", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("GET_INBOX_MSG_", response);
                try {
                    JSONObject obj_response = new JSONObject(response);
                    String ReturnCode = "";
                    if (obj_response.has("ReturnCode")) {
                        ReturnCode = obj_response.getString("ReturnCode");
                    }
                    String ReturnMessage = "";
                    if (obj_response.has("ReturnMessage")) {
                        ReturnMessage = obj_response.getString("ReturnMessage");
                    }

                    // A reply counts as successful if the code is "1" or the message contains
                    // "success" or "Success".
                    if (ReturnCode.equalsIgnoreCase("1") || ReturnMessage.contains("success") ||
                            ReturnMessage.contains("Success")) {

                        // Clearing here makes each successful reply replace the list rather than
                        // add to it.
                        inbox_lists.clear();
                        if (obj_response.has("Messages")) {

                            JSONArray array = obj_response.getJSONArray("Messages");

                            // getString throws when MessageCount is absent. The list has already
                            // been cleared by then, but the panels are left as they were.
                            MessageCount = obj_response.getString("MessageCount");
                            shaved_shared_preferences.set_MessageCount(""+MessageCount);

                            if (array.length() > 0) {

                                for (int i = 0; i < array.length(); i++) {

                                    JSONObject message_item = array.getJSONObject(i);

                                    // Every field is required. A missing key throws, which keeps
                                    // the items parsed so far in inbox_lists but builds no adapter
                                    // for them.
                                    String MessageId = message_item.getString("MessageId");

                                    String EncryptedMessageId = message_item.getString("EncryptedMessageId");

                                    String Title = message_item.getString("Title");

                                    String Content = message_item.getString("Content");

                                    String PublishedDate = message_item.getString("PublishedDate");

                                    String PublishedTime = message_item.getString("PublishedTime");

                                    String ShareLink = message_item.getString("ShareLink");

                                    String IsOpen = message_item.getString("IsOpen");

                                    String IsUpdated = message_item.getString("IsUpdated");

                                    Inbox_Lists inbox_list = new Inbox_Lists(MessageId, EncryptedMessageId, Title, Content, PublishedDate,
                                            PublishedTime, ShareLink, IsOpen, IsUpdated);

                                    inbox_lists.add(inbox_list);

                                }
                            } else {
                                // An empty Messages array shows the empty panel; the size check
                                // below shows it again.
                                msg_linear.setVisibility(View.GONE);
                                ln_empty_events.setVisibility(View.VISIBLE);
                            }

                            if (inbox_lists.size() > 0) {
                                ln_empty_events.setVisibility(View.GONE);
                                msg_linear.setVisibility(View.VISIBLE);
                                Log.e("countttt", "--" + MessageCount);
                                baseActivity.stopProgressDialog();
                                // A new adapter is built on every successful reply and is given
                                // both panels and the RecyclerView along with the list.
                                inbox_adapter = new Inbox_Adapter(inbox_lists, getActivity(), msg_linear, ln_empty_events,rec_vendor);
                                rec_vendor.setAdapter(inbox_adapter);

                            } else {
                                baseActivity.stopProgressDialog();
                                msg_linear.setVisibility(View.GONE);
                                ln_empty_events.setVisibility(View.VISIBLE);
                            }
                            baseActivity.stopProgressDialog();
                        } else {
                            msg_linear.setVisibility(View.GONE);
                            ln_empty_events.setVisibility(View.VISIBLE);
                        }

                    } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                        // Same delayed toast and logout as for session expiry elsewhere: it runs
                        // one second later on the main thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
                                baseActivity.logout_app();
                            }
                        }, 1000);

                    } else {
                        // Any other reply, such as code "0" without success text, shows the empty
                        // panel and leaves inbox_lists as it was.
                        msg_linear.setVisibility(View.GONE);
                        ln_empty_events.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after every reply, whether or not parsing succeeded, so the dialog never
                // stays open after a response.
                baseActivity.stopProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                baseActivity.stopProgressDialog();
            }
        })
        {

            @Override
            protected Map<String, String> getParams() {
                // Sent as form fields in the POST body. A null credential becomes the text "null"
                // through the "" + prefix.
                Map<String, String> params = new HashMap<String, String>();
                params.put("FollowerId", ""+EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                return params;
            }
        };

        // Volley's default initial timeout, one retry, default multiplier (1), so a retry waits twice as long.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strRequest);
    }
}
