/*
 * Shows the user's events in a grid, loaded from a web endpoint, with a search field that filters
 * the grid through the adapter. onCreateView reads the session token, user id and location from
 * shared preferences and wires the views. Each onResume clears the shared event list, posts the
 * request when online and, five seconds later, redraws from whatever the list then holds. The
 * response handler appends parsed events to that list, then swaps between the grid and the
 * empty-state layout. no_events does the same swap.
 */
package com.obrenex.bottom_fragment;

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
import com.obrenex.adapter.Events_Adapter;
import com.obrenex.base.BaseFragment;
import com.obrenex.common.Shaved_shared_preferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose view state is rebuilt on every resume; the list, adapter and views below are
 * shared by the listeners, the timer callback and the network callbacks.
 */
public class Events_Fragment extends BaseFragment {

    public Events_Fragment() {
        // Required empty public constructor
    }

    /**
     * event_linear and the grid are shown together when events exist; ln_empty_events is shown
     * instead when the list is empty.
     */
    LinearLayout event_linear, ln_empty_events;
    EditText search;
    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * Start empty and are filled in onCreateView; FollowerId and EncryptedSessionToken become the
     * POST form fields in getParams.
     */
    String EncryptedSessionToken = "", FollowerId = "";
    String RequestDate = "", Latitude = "", Longitude = "";
    /**
     * Stays null until a redraw finds at least one event; each redraw replaces it with a new
     * adapter over arrayList.
     */
    Events_Adapter event_adapter;
    GridView gridView;
    /**
     * Cleared by onResume, appended to by the response handler and read by no_events; the same
     * list object is handed to every new Events_Adapter.
     */
    ArrayList<Events> arrayList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_events_, container, false);
        // Preferences are read once per view creation, so values changed elsewhere are picked up
        // only when the view is recreated.
        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        FollowerId = shaved_shared_preferences.get_EncryptedUserId();
        Latitude = shaved_shared_preferences.get_Latitude();
        Longitude = shaved_shared_preferences.get_Longitude();
        // The pattern gives day, month and four-digit year, followed by a trailing space.
        SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy ");
        RequestDate = dateformat.format(Calendar.getInstance().getTime());
        Log.e("prmss", Latitude + " " + Longitude + " " + RequestDate);
        // Must run before onResume, which clears arrayList; the fragment lifecycle calls
        // onCreateView first.
        intilize(v);
        return v;
    }

    private void intilize(View v) {
        search = v.findViewById(R.id.search);
        ln_empty_events = (LinearLayout) v.findViewById(R.id.ln_empty_events);
        arrayList = new ArrayList<Events>();
        arrayList.clear();
        gridView = (GridView) v.findViewById(R.id.grid_view_event);
        event_linear = (LinearLayout) v.findViewById(R.id.event_linear);

        // Only the Done action hides the keyboard and consumes the event; any other action returns
        // false and keeps its default handling.
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(search.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });
        search.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Reads the field itself rather than the callback's sequence and lowercases it
                // with the device locale before handing it to the adapter.
                String text = search.getText().toString()
                        .toLowerCase(Locale.getDefault());

                // With text present, a call on a still-null adapter throws, and the exception is
                // caught and dropped, so typing before any events load does nothing.
                if (text.length() > 0) {
                    try {
                        event_adapter.filter(text);
                    } catch (Exception e) {
                        e.getMessage();
                    }

                } else {

                    // Clearing the field shows every event again and hides the keyboard.
                    if (event_adapter != null) {
                        event_adapter.filter(text);
                    }
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search.getWindowToken(), 0);

                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Emptying the list first keeps a resume from stacking a second copy of the events onto
        // the first.
        arrayList.clear();
        if (AppController.getInstance().isOnline()) {
            try {
                // Builds the same two fields only to log them; the request body comes from
                // getParams.
                JSONObject params = new JSONObject();
                params.put("FollowerId", "" + FollowerId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                Log.e("evebtssss", "--" + params.optString("FollowerId"));
            } catch (Exception e) {
                e.getMessage();
            }
            GET_EVENT();
        } else {
            // Offline, the empty-state layout is shown right away with a toast.
            no_events();
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        // Runs in both branches: after 5000 ms no_events redraws from the current list, whether or
        // not the request has answered. A response that arrives later redraws again itself.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                no_events();
            }

        }, 5000);
    }

    /**
     * Non-empty list shows the grid with a fresh adapter; empty list hides the grid and shows
     * ln_empty_events. The response handler repeats this same swap.
     */
    private void no_events() {
        if (arrayList.size() > 0) {
            ln_empty_events.setVisibility(View.GONE);
            event_linear.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.VISIBLE);
            event_adapter = new Events_Adapter(arrayList, getActivity());
            gridView.setAdapter(event_adapter);

        } else {
            event_linear.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
            ln_empty_events.setVisibility(View.VISIBLE);
        }
    }

    private void GET_EVENT() {
        // Stopped again both in the response listener's closing call and in the error listener.
        baseActivity.startProgressDialog();

        // POST with form fields from getParams; Volley delivers both listeners on the main thread.
        final StringRequest request = new StringRequest(Request.Method.POST,
                "https://events-api.example/apis/1/user/getevents",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject object = null;
                        try {
                            object = new JSONObject(response);
                            String responseCode = "", ReturnMessage = "";

                            // Missing keys fall back to empty strings, so the contains checks
                            // below never see null.
                            if (object.has("ReturnCode")) {
                                responseCode = object.getString("ReturnCode");
                            } else {
                                responseCode = "";
                            }

                            if (object.has("ReturnMessage")) {
                                ReturnMessage = object.getString("ReturnMessage");
                            } else {
                                ReturnMessage = "";
                            }
                            Log.e("res_evemnts", "--" + response);

                            // Success is a case-sensitive substring match on the message;
                            // ReturnCode is not consulted on this path.
                            if (ReturnMessage.contains("success")) {
                                // Without an Events key nothing is added, and the empty-state
                                // layout is shown below.
                                if (object.has("Events")) {
                                    JSONArray EventsArray = object.getJSONArray("Events");
                                    if (EventsArray != null) {
                                        Log.e("events_get_", "---" + EventsArray.length());
                                        for (int i = 0; i < EventsArray.length(); i++) {
                                            JSONObject obj = EventsArray.getJSONObject(i);
                                            Log.e("events_get_obj_", "--" + obj);
                                            // getString throws JSONException if a key is missing.
                                            // That aborts the loop and skips the redraw below,
                                            // though events already added stay in arrayList for
                                            // the five-second redraw.
                                            String EventId = obj.getString("EventId");
                                            String Title = obj.getString("Title");
                                            String EventDate = obj.getString("EventDate");
                                            String EventTime = obj.getString("EventTime");
                                            String EventDayLeft = obj.getString("EventDayLeft");
                                            String InvitationType = obj.getString("InvitationType");
                                            String Summary = obj.getString("Summary");
                                            String EventURL = obj.getString("EventURL");
                                            String EventImage = obj.getString("EventImage");
                                            String AddressLine1 = obj.getString("AddressLine1");
                                            String AddressLine2 = obj.getString("AddressLine2");
                                            String StateName = obj.getString("StateName");
                                            String CityName = obj.getString("CityName");
                                            String Zip = obj.getString("Zip");
                                            String IsAttending = obj.getString("IsAttending");
                                            String AttendeeCount = obj.getString("AttendeeCount");
                                            String IsSubmited = obj.getString("IsSubmited");
                                            String FileType = obj.getString("FileType");
                                            // Joins the non-blank parts with ", ", treating the
                                            // literal text null as absent. For example,
                                            // AddressLine1 "A", AddressLine2 "null", CityName "C"
                                            // and StateName "" give "A, C". An absent AddressLine1
                                            // with a present AddressLine2 "B" gives ", B".
                                            String Address = "";
                                            if (AddressLine1.equalsIgnoreCase("") || AddressLine1.equalsIgnoreCase("null")) {
                                                Address = "";
                                            } else {
                                                Address = AddressLine1;
                                            }
                                            if (AddressLine2.equalsIgnoreCase("") || AddressLine2.equalsIgnoreCase("null")) {

                                            } else {
                                                Address = Address + ", " + AddressLine2;
                                            }
                                            if (CityName.equalsIgnoreCase("") || CityName.equalsIgnoreCase("null")) {

                                            } else {
                                                Address = Address + ", " + CityName;
                                            }
                                            if (StateName.equalsIgnoreCase("") || StateName.equalsIgnoreCase("null")) {

                                            } else {
                                                Address = Address + ", " + StateName;
                                            }

                                            // getevents sends no agenda: the details screen shows
                                            // the one geteventdetail sends.
                                            Events events = new Events(EventId, Title, "", Address,
                                                    EventDate, EventTime, InvitationType, EventDayLeft, EventURL, FileType,
                                                    EventImage, Zip, IsAttending, AttendeeCount, Summary, IsSubmited);
                                            // Order in the grid follows the order of the Events
                                            // array.
                                            arrayList.add(events);
                                        }

                                    }

                                    baseActivity.stopProgressDialog();

                                }
                            } else if (responseCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
                                        baseActivity.logout_app();
                                    }

                                }, 1000);
                            }

                            // Redraws right away instead of waiting for the five-second timer in
                            // onResume.
                            if (arrayList.size() > 0) {
                                ln_empty_events.setVisibility(View.GONE);
                                event_linear.setVisibility(View.VISIBLE);
                                gridView.setVisibility(View.VISIBLE);
                                event_adapter = new Events_Adapter(arrayList, getActivity());
                                gridView.setAdapter(event_adapter);

                            } else {
                                event_linear.setVisibility(View.GONE);
                                gridView.setVisibility(View.GONE);
                                ln_empty_events.setVisibility(View.VISIBLE);
                            }
                            baseActivity.stopProgressDialog();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        baseActivity.stopProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.getMessage();
                        baseActivity.stopProgressDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("FollowerId", "" + FollowerId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                Log.e("evebtssss", "--" + params.get("FollowerId"));
                return params;
            }
        };
        // The initial timeout, retry count and backoff keep Volley's defaults.
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the application-wide Volley queue, so the callbacks may run after this
        // fragment has been paused.
        AppController.getInstance().addToRequestQueue(request);
    }


    /**
     * Creates the fragment with the given text stored under the key text in its arguments bundle,
     * which the system keeps when it recreates the fragment.
     */
    public static Events_Fragment newInstance(String text) {
        Events_Fragment f = new Events_Fragment();
        Bundle b = new Bundle();
        b.putString("text", text);
        f.setArguments(b);
        return f;
    }
}
