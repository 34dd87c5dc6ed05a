/*
 * Lists the user's inbox messages, with a search box and pull-to-refresh. On every onResume while
 * online it posts the encrypted user id and session token read in onCreateView. The reply replaces
 * inbox_lists, its MessageCount is stored in preferences, and a new Inbox_Adapter is attached.
 * Typing in the search box filters through that adapter, while a pull clears the search and
 * refetches at most once per ten-second window through the pull flag. A reply counts as success on
 * return code 1 or a message containing success, and -5 or Authentication failed logs the app out.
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

public class Inbox extends BaseFragment {
    View v;
    Inbox_Adapter inbox_adapter;
    String TAG = "Inboxfragment";
    /**
     * ln_empty_events is the empty-state panel and msg_linear the list panel; both are also passed
     * to Inbox_Adapter along with the RecyclerView.
     */
    LinearLayout ln_empty_events, msg_linear;
    SwipeRefreshLayout mSwipeRefreshLayout;
    LinearLayoutManager layoutManager;
    RecyclerView rec_inbox;
    EditText search;
    ArrayList<Inbox_Lists> inbox_lists;
    /**
     * Holds the last MessageCount from the server as text, starting at 0, and is copied into
     * preferences on each successful fetch.
     */
    String MessageCount = "0";
    Shaved_shared_preferences shaved_shared_preferences;
    String EncryptedSessionToken = "", EncryptedUserId = "";
    /**
     * True during the ten-second lockout after a pull-to-refresh fetch; the delayed runnable in
     * onRefresh clears it.
     */
    Boolean pull = false;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.activity_inbox, container, false);

        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());

        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();

        // No fetch starts here; the first one comes from onResume, which runs after the view is
        // created.
        intilize(v);
        return v;
    }

    private void intilize(View view) {
        inbox_lists = new ArrayList<>();
        inbox_lists.clear();
        search = (EditText) view.findViewById(R.id.search);
        rec_inbox = (RecyclerView) view.findViewById(R.id.rec_inbox);
        ln_empty_events = (LinearLayout) view.findViewById(R.id.ln_empty_events);
        msg_linear = (LinearLayout) view.findViewById(R.id.msg_linear);

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rec_inbox.setLayoutManager(layoutManager);

        rec_inbox.setItemAnimator(new DefaultItemAnimator());

        // Set after the manager above, so this is the one the list uses; it is vertical, not
        // reversed, and never scrolls horizontally.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        rec_inbox.setLayoutManager(mLayoutManager);


        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Lowercased with the device locale before being passed to the adapter's filter.
                String text = search.getText().toString().toLowerCase(Locale.getDefault());

                // The filter is applied only once an adapter exists, meaning after a successful
                // fetch or a non-empty no_inbox(). An empty text restores the whole list.
                if (inbox_adapter != null) {
                    inbox_adapter.filter(text);
                }

                // Any empty text hides the keyboard, including the clear done at the start of a
                // refresh.
                if (text.length() == 0) {
                    // Close keyboard
                    InputMethodManager imm = (InputMethodManager) baseActivity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container_inbox);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Clearing the search fires onTextChanged with empty text, which resets
                        // the adapter filter and hides the keyboard before the reload.
                        search.setText("");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        }, 2100);
                        // Allow another pull refresh after 10s
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeRefreshLayout.setRefreshing(false);
                                pull = false;
                            }
                        }, 10000);
                        // Example: a pull at 0 s fetches; a pull at 6 s only spins for 2.1 s;
                        // after the first runnable clears pull at 10 s, a pull fetches again.
                        if (pull == false) {
                            pull = true;
                            if (AppController.getInstance().isOnline()) {
                                inbox_lists.clear();
                                GET_INBOX_MSG();
                            } else {
                                // When offline, no request is made and the panels reflect the
                                // messages already held.
                                no_inbox();
                                AppController.getInstance().Toast("No Internet Connection");
                            }
                        }

                    }
                }
        );
        // Three seconds after setup the panels are synced with the list, and a non-empty list also
        // gets an adapter here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                no_inbox();
            }
        }, 3000);

    }

    /**
     * Besides switching panels, a non-empty list gets a new Inbox_Adapter, which replaces whatever
     * adapter was attached.
     */
    private void no_inbox() {
        if (inbox_lists.size() > 0) {
            ln_empty_events.setVisibility(View.GONE);
            msg_linear.setVisibility(View.VISIBLE);
            inbox_adapter = new Inbox_Adapter(inbox_lists, getActivity(),msg_linear,ln_empty_events,rec_inbox);
            rec_inbox.setAdapter(inbox_adapter);
        } else {
            msg_linear.setVisibility(View.GONE);
            ln_empty_events.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first display and on every return to this fragment, so the inbox reloads each
        // time, whatever the pull lockout says.
        if (AppController.getInstance().isOnline()) {
            GET_INBOX_MSG();
        } else {
            no_inbox();
            AppController.getInstance().Toast("No Internet Connection");
        }

    }

    /**
     * Posts the credentials, and on success rebuilds inbox_lists from InboxApiModel, stores
     * MessageCount and rebinds the list; -5 or Authentication failed leads to logout.
     */
    private void GET_INBOX_MSG() {
        baseActivity.startProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://portal.example/apis/1/user/getinboxmessages", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("GET_INBOX_MSG_", response.toString());
                try {
                    JSONObject jObj = new JSONObject(response);
                    String ReturnCode = "", ReturnMessage = "";
                    if (jObj.has("ReturnCode")) {
                        ReturnCode = jObj.getString("ReturnCode");
                    }
                    if (jObj.has("ReturnMessage")) {
                        ReturnMessage = jObj.getString("ReturnMessage");
                    }
                    // Example: ReturnCode 0 with ReturnMessage Success counts as success; a
                    // missing ReturnCode stays empty and depends on the message alone.
                    if (ReturnCode.equalsIgnoreCase("1") || ReturnMessage.contains("success") || ReturnMessage.contains("Success")) {

                        // Cleared before the InboxApiModel check, so a success reply without that
                        // key also empties the list.
                        inbox_lists.clear();
                        if (jObj.has("InboxApiModel"))

                        {

                            JSONArray jsonArray2 = jObj.getJSONArray("InboxApiModel");
                            // Stored only when the key is present; otherwise the previous count is
                            // kept.
                            if (jObj.has("MessageCount")) {
                                MessageCount = jObj.getString("MessageCount");
                                shaved_shared_preferences.set_MessageCount("" + MessageCount);

                            }
                            if (jsonArray2.length() > 0) {
                                for (int i = 0; i < jsonArray2.length(); i++) {
                                    JSONObject jsonObject = jsonArray2.getJSONObject(i);
                                    // All these keys are required; a missing one throws, and
                                    // parsing stops with the messages added so far.
                                    String MessageId = jsonObject.getString("MessageId");
                                    String Title = jsonObject.getString("Title");
                                    String Content = jsonObject.getString("Content");
                                    String PublishedDate = jsonObject.getString("PublishedDate");
                                    String PublishedTime = jsonObject.getString("PublishedTime");
                                    String IsOpen = jsonObject.getString("IsOpen");
                                    String IsUpdated = jsonObject.getString("IsUpdated");
                                    // Read only as a check: the value is thrown away, but a
                                    // missing key throws JSONException.
                                    jsonObject.getString("DonateURL");


                                    // The second and seventh constructor arguments are always
                                    // empty strings.
                                    Inbox_Lists inbox_list = new Inbox_Lists(MessageId, "", Title, Content, PublishedDate, PublishedTime, "", IsOpen, IsUpdated);
                                    inbox_lists.add(inbox_list);
                                }
                            } else {
                                msg_linear.setVisibility(View.GONE);
                                ln_empty_events.setVisibility(View.VISIBLE);
                            }

                            if (inbox_lists.size() > 0) {
                                ln_empty_events.setVisibility(View.GONE);
                                msg_linear.setVisibility(View.VISIBLE);
                                Log.e("countttt", "--" + MessageCount);
                                baseActivity.stopProgressDialog();
                                // A new adapter over the refilled list is attached on each
                                // successful fetch.
                                inbox_adapter = new Inbox_Adapter(inbox_lists, getActivity(), msg_linear, ln_empty_events,rec_inbox);
                                rec_inbox.setAdapter(inbox_adapter);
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
                        // Waits one second on the main looper, then shows Session Expired and logs
                        // out through baseActivity.
                        new Handler().postDelayed(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                          Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
                                                          baseActivity.logout_app();
                                                      }
                                                  }, 1000
                        );
                    } else {
                        msg_linear.setVisibility(View.GONE);
                        ln_empty_events.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only printed, and the panels are left
                    // unchanged.
                    e.printStackTrace();
                }
                // Reached after every branch and after a JSONException, so the dialog always
                // closes once a reply arrives.
                baseActivity.stopProgressDialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network or HTTP error only the dialog is closed.
                baseActivity.stopProgressDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Sent as the form-encoded POST body; concatenating with an empty string sends a
                // null value as the text null.
                Map<String, String> params = new HashMap<String, String>();
                params.put("FollowerId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                return params;
            }


        };

        // Volley retry policy: Volley's default initial timeout (2.5 s), 1 retry, and a backoff
        // multiplier of 1.0.
        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Volley delivers the callbacks for this queued request on the main thread, where they
        // update views.
        AppController.getInstance().addToRequestQueue(strReq);
    }

}
