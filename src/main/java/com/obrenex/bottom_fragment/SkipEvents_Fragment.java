/*
 * Shows the signed-in follower's events in a grid, fetched from a remote events endpoint, with a
 * search box that filters the grid in place. Credentials are read from shared preferences when the
 * view is created. Each onResume clears the shared event list and, when online, posts a request
 * whose response handler parses the events into that list and switches between the grid and an
 * empty-state panel. Five seconds after resuming, a delayed refresh repeats that switch from
 * whatever the list holds by then. Typing in the search box forwards the lowercased text to the
 * adapter's filter.
 */
package com.obrenex.bottom_fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.Setter_Getter.Events;
import com.obrenex.adapter.EventSkipAdapter;
import com.obrenex.base.BaseFragment;
import com.obrenex.common.Shaved_shared_preferences;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkipEvents_Fragment extends BaseFragment {

    GridView gridView;
    LinearLayout event_linear, ln_empty_events;
    EditText search;
    EventSkipAdapter event_adapter;
    /**
     * A single list instance is created in intilize and reused. onResume clears it, the response
     * handler appends to it, and both no_events and the response handler hand it to a new adapter
     * each time.
     */
    ArrayList<Events> arrayList;
    /**
     * The token and follower id are read once in onCreateView and sent as form fields by
     * getParams.
     */
    String EncryptedSessionToken = "", FollowerId = "", RequestDate = "", Latitude = "", Longitude = "";
    Shaved_shared_preferences shaved_shared_preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_skip_events_, container, false);
        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        FollowerId = shaved_shared_preferences.get_EncryptedUserId();
        Latitude = shaved_shared_preferences.get_Latitude();
        Longitude = shaved_shared_preferences.get_Longitude();

        // The pattern ends with a space, so RequestDate carries a trailing space after the year.
        @SuppressLint("SimpleDateFormat") DateFormat df = new SimpleDateFormat("dd/MM/yyyy ");
        Date today = Calendar.getInstance().getTime();
        RequestDate = df.format(today);

        Log.e("prmss", Latitude + " " + Longitude + " " + RequestDate);
        intilize(view);
        return view;
    }

    private void intilize(View view) {
        search = view.findViewById(R.id.search);
        ln_empty_events = view.findViewById(R.id.ln_empty_events);

        // The list is created here rather than at declaration, so onResume depends on onCreateView
        // having run first, which the fragment lifecycle ensures.
        arrayList = new ArrayList<>();
        arrayList.clear();

        gridView = view.findViewById(R.id.grid_view_event);
        event_linear = view.findViewById(R.id.event_linear);

        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                // Only the Done action is consumed. Returning false for any other action lets the
                // editor apply its default behaviour.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });



        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                String text = search.getText().toString().toLowerCase(Locale.getDefault());

                // Clearing the field shows every event again and hides the keyboard.
                if (text.length() > 0) {
                    // Before the first response builds an adapter, event_adapter is null. The
                    // resulting exception is caught and dropped, so typing at that point changes
                    // nothing.
                    try {
                        event_adapter.filter(text);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                } else {
                    if (event_adapter != null) {
                        event_adapter.filter(text);
                    }
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // Clearing before refetching keeps repeated resumes from appending the same events twice.
        arrayList.clear();
        if (AppController.getInstance().isOnline()) {
            try {
                JSONObject jsonBody = new JSONObject();
                jsonBody.put("FollowerId", "" + FollowerId);
                jsonBody.put("SessionToken", "" + EncryptedSessionToken);
                Log.e("evebtssss", "--" + jsonBody.optString("FollowerId"));
            } catch (Exception e) {
                e.getMessage();
            }

            GET_EVENT();
        } else {
            // Offline, the list has just been cleared, so this shows the empty-state panel.
            no_events();
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        // Refresh the list state after a delay, once the request has had time to finish
        new Handler().postDelayed(new Runnable() {
            public void run() {
                no_events();
            }
        }, 5000);
    }

    /**
     * Chooses between the grid and the empty panel by list size. A non-empty list gets a fresh
     * adapter, replacing whatever adapter the grid held before.
     */
    private void no_events() {
        if (arrayList.size() > 0) {
            ln_empty_events.setVisibility(View.GONE);
            event_linear.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.VISIBLE);
            event_adapter = new EventSkipAdapter(arrayList, getActivity());
            gridView.setAdapter(event_adapter);
        } else {
            event_linear.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
            ln_empty_events.setVisibility(View.VISIBLE);
        }
    }

    private void GET_EVENT() {
        baseActivity.startProgressDialog();
        // Volley delivers both listeners on the main thread, so they can update views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/apis/1/user/getevents", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String ReturnMessage = "", ReturnCode;

                try {
                    JSONObject jsonObject_main = new JSONObject(response);
                    ReturnCode = jsonObject_main.has("ReturnCode") ? jsonObject_main.getString("ReturnCode") : "";
                    ReturnMessage = jsonObject_main.has("ReturnMessage") ? jsonObject_main.getString("ReturnMessage") : "";
                    Log.e("res_evemnts", "--" + response);
                    // Success is detected by a case-sensitive substring of ReturnMessage, not by
                    // ReturnCode.
                    if (ReturnMessage.contains("success")) {
                        if (jsonObject_main.has("Events")) {
                            JSONArray jsonArray = jsonObject_main.getJSONArray("Events");
                            if (jsonArray != null) {
                                Log.e("events_get_", "---" + jsonArray.length());
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    Log.e("events_get_obj_", "--" + jsonObject);
                                    // getString throws JSONException when a key is absent. That
                                    // leaves the loop and skips the visibility update below, but
                                    // events added so far stay in the list, and the delayed
                                    // no_events from onResume then shows them.
                                    String EventId = jsonObject.getString("EventId");
                                    String Title = jsonObject.getString("Title");
                                    String EventDate = jsonObject.getString("EventDate");
                                    String EventTime = jsonObject.getString("EventTime");
                                    String EventDayLeft = jsonObject.getString("EventDayLeft");
                                    String InvitationType = jsonObject.getString("InvitationType");
                                    String Summary = jsonObject.getString("Summary");
                                    String EventURL = jsonObject.getString("EventURL");
                                    String EventPicture = jsonObject.getString("EventImage");
                                    String AddressLine1 = jsonObject.getString("AddressLine1");
                                    String AddressLine2 = jsonObject.getString("AddressLine2");
                                    String StateName = jsonObject.getString("StateName");
                                    String CityName = jsonObject.getString("CityName");
                                    String Zip = jsonObject.getString("Zip");
                                    String IsAttending = jsonObject.getString("IsAttending");
                                    String AttendeeCount = jsonObject.getString("AttendeeCount");
                                    String IsSubmited = jsonObject.getString("IsSubmited");
                                    String FileType = jsonObject.getString("FileType");

                                    // Builds one display address. Parts that are empty or the
                                    // literal text "null" (what org.json returns for a JSON null)
                                    // are dropped, and AddressLine2, CityName and StateName are
                                    // appended in that order with ", ". For example, "12 Main St",
                                    // "null", "Springfield", "" gives "12 Main St, Springfield".
                                    if (AddressLine1.equalsIgnoreCase("") || AddressLine1.equalsIgnoreCase("null"))
                                        AddressLine1 = "";

                                    if (!(AddressLine2.equalsIgnoreCase("") || AddressLine2.equalsIgnoreCase("null")))
                                        AddressLine1 = AddressLine1 + ", " + AddressLine2;
                                    if (!(CityName.equalsIgnoreCase("") || CityName.equalsIgnoreCase("null")))
                                        AddressLine1 = AddressLine1 + ", " + CityName;
                                    if (!(StateName.equalsIgnoreCase("") || StateName.equalsIgnoreCase("null")))
                                        AddressLine1 = AddressLine1 + ", " + StateName;

                                    Events events = new Events(EventId, Title, "", AddressLine1, EventDate, EventTime, InvitationType, EventDayLeft, EventURL, FileType, EventPicture, Zip, IsAttending, AttendeeCount, Summary, IsSubmited);
                                    arrayList.add(events);
                                }
                            }
                            baseActivity.stopProgressDialog();
                        }
                    } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
                                baseActivity.logout_app();
                            }
                        }, 1000);
                    }

                    // Same switch as no_events, run as soon as parsing finishes instead of waiting
                    // for the delayed refresh.
                    if (arrayList.size() > 0) {
                        ln_empty_events.setVisibility(View.GONE);
                        event_linear.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.VISIBLE);
                        event_adapter = new EventSkipAdapter(arrayList, getActivity());
                        gridView.setAdapter(event_adapter);
                    } else {
                        event_linear.setVisibility(View.GONE);
                        gridView.setVisibility(View.GONE);
                        ln_empty_events.setVisibility(View.VISIBLE);
                    }
                    baseActivity.stopProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached both after a completed parse and after a caught JSONException, so the
                // dialog closes on either path.
                baseActivity.stopProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP failure the list stays as onResume cleared it, so the
                // delayed refresh shows the empty panel.
                error.getMessage();
                baseActivity.stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("FollowerId", "" + FollowerId);
                map.put("SessionToken", "" + EncryptedSessionToken);
                Log.e("evebtssss", "--" + map.get("FollowerId"));
                return map;
            }
        };
        // Volley's initial timeout with one retry and a backoff multiplier of 1.0, so a stalled
        // request fails instead of waiting without limit.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Stores text in the arguments bundle under the key "text". Arguments set this way are
     * restored when the system recreates the fragment.
     */
    public static SkipEvents_Fragment newInstance(String text) {
        SkipEvents_Fragment f = new SkipEvents_Fragment();
        Bundle b = new Bundle();
        b.putString("text", text);

        f.setArguments(b);

        return f;
    }
}
