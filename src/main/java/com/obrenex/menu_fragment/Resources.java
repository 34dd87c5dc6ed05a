/*
 * Loads a list of resources from the server each time the fragment resumes, shows them in a
 * vertical list, and lets the user narrow them with a delayed text search. onResume calls
 * GET_RESOURCE, which fills resourceArrayList. set_data then copies that list into arrayList,
 * which backs the adapter. Typing schedules GET_RESOURCE_SEARCH once the text has been unchanged
 * for two seconds, and its results replace arrayList. Clearing the box calls no_resources, which
 * restores the full list or shows the empty view. Both requests send the token and user id read in
 * onCreateView, so onCreateView must run before them.
 */
package com.obrenex.menu_fragment;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.Setter_Getter.Resource;
import com.obrenex.adapter.ResourceAdapter;
import com.obrenex.base.BaseFragment;
import com.obrenex.common.Shaved_shared_preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Resources extends BaseFragment
{
    View rootView;
    // All Widgets is used here
    RecyclerView rec_inbox;
    EditText search;
    // ArrayList
    ArrayList<Resource> resourceArrayList;
    /**
     * resourceArrayList keeps the full list from the last GET_RESOURCE, while arrayList is what
     * the adapter shows: either a copy of resourceArrayList or the latest search results, so
     * clearing a search can restore the full list without a request.
     */
    ArrayList<Resource> arrayList;
    // Adapter
    ResourceAdapter resourceAdapter;
    // Layout manger
    LinearLayoutManager layoutManager;
    // String is used
    String TAG = "Resources";
    /**
     * SEARCH is refreshed on every edit; FinalSEARCH holds the text captured when the latest
     * search was scheduled, which the delayed task compares with the box before sending.
     */
    String SEARCH = "", FinalSEARCH = "";
    /**
     * Sent as the paging range in both requests; the first full load sends 0 and 100, and once a
     * search task runs they become 1 and 100 and stay so for later GET_RESOURCE calls.
     */
    int StartIndex = 0, EndIndex = 100;
    // Runnable is used
    Runnable myRunnable = null;
    // linear layout
    LinearLayout ln_empty_events, msg_linear;
    // Shared preferences
    Shaved_shared_preferences shaved_shared_preferences;
    // string
    String EncryptedSessionToken = "";
    /**
     * Filled from get_EncryptedUserId and sent as the FollowerId parameter of both requests.
     */
    String FollowerId = "";
    // Boolean
    Boolean pull = false;
    // handler
    Handler handler = new Handler();
    /**
     * Filled by the scroll listener on each downward scroll to test whether the last item is on
     * screen.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * Starts true and is set false the first time a downward scroll reaches the last item; nothing
     * in this class sets it true again.
     */
    private boolean loading = true;

    public Resources()
    {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState)
    {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.activity_resource, container, false);
        // get shared preference
        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());
        // Read once per view creation, so both requests send the values stored at that moment.
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        FollowerId = shaved_shared_preferences.get_EncryptedUserId();
        // Must run before onResume, whose request callbacks use the views and lists created there.
        intilize(rootView);
        return rootView;
    }

    private void intilize(View rootView)
    {
        // ArrayList
        resourceArrayList = new ArrayList<>();
        resourceArrayList.clear();
        arrayList = new ArrayList<>();
        arrayList.clear();
        // Finding Views is here
        search = rootView.findViewById(R.id.search);
        rec_inbox = rootView.findViewById(R.id.rec_inbox);
        ln_empty_events = rootView.findViewById(R.id.ln_empty_events);
        msg_linear = rootView.findViewById(R.id.msg_linear);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rec_inbox.setLayoutManager(layoutManager);
        rec_inbox.setItemAnimator(new DefaultItemAnimator());

        // Replaces the manager set just above with one that refuses horizontal scrolling and
        // allows vertical scrolling.
        rec_inbox.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager
                .VERTICAL, false)
        {
            @Override
            public boolean canScrollHorizontally()
            {
                return false;
            }

            @Override
            public boolean canScrollVertically()
            {
                return true;
            }
        });
        // EditText Search
        search.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // Search Code is here
                // get text
                SEARCH = search.getText().toString().toLowerCase(Locale.getDefault());
                // The listener runs after each edit, so a search is decided on the full current
                // text rather than on the changed span.
                Log.e("search_text_find_", "--" + SEARCH);
                // Non-empty text schedules a search. Empty text hides the keyboard and restores
                // the full list (or the empty view) at once, with no request.
                if (!SEARCH.equalsIgnoreCase(""))
                {
                    // Captured at scheduling time so the task can check that the text did not
                    // change during the delay.
                    FinalSEARCH = SEARCH;
                    if (myRunnable != null)
                    {
                        // Cancelling the pending task leaves only the last edit's task alive:
                        // typing a, ab, abc within two seconds sends one search for abc, two
                        // seconds after the last key.
                        handler.removeCallbacks(myRunnable);
                        Log.e("search_text_stop_", myRunnable + "--" + SEARCH);
                    }
                    else
                    {
                        Log.e("search_text_first_", "--" + SEARCH);
                    }
                    // search only once the text has stayed the same for the delay
                    myRunnable = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            String textToSearch = search.getText().toString().toLowerCase
                                    (Locale.getDefault());
                            // Sends only if the box still shows the scheduled text, ignoring case;
                            // otherwise the task does nothing.
                            if (textToSearch.equalsIgnoreCase(FinalSEARCH))
                            {
                                Log.e("search_text_check_", "-GO-" + SEARCH);
                                // When offline the scheduled search is dropped without any
                                // message.
                                if (AppController.getInstance().isOnline())
                                {
                                    // Each new search asks again for the first page of up to 100
                                    // results.
                                    StartIndex = 1;
                                    EndIndex = 100;
                                    InputMethodManager keyboard = (InputMethodManager)
                                            baseActivity.getSystemService(Context
                                                    .INPUT_METHOD_SERVICE);
                                    keyboard.hideSoftInputFromWindow(search.getWindowToken(), 0);
                                    // Passes SEARCH, which matches FinalSEARCH at this point apart
                                    // from case.
                                    GET_RESOURCE_SEARCH(SEARCH);
                                }
                            }
                        }
                    };
                    // Delay in milliseconds; a further edit before it ends cancels this task
                    // above.
                    handler.postDelayed(myRunnable, 2000);
                }
                else
                {
                    InputMethodManager keyboard = (InputMethodManager) baseActivity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.hideSoftInputFromWindow(search.getWindowToken(), 0);
                    // Restores the full list from resourceArrayList, or the empty view, without
                    // any network request.
                    no_resources();
                }
            }
        });

        // set an Listener to EditText to Hide Keyboard
        search.setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Only the key-down of Enter is consumed, so Enter hides the keyboard and does not
                // reach the EditText; every other key returns false and is handled normally.
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    switch (keyCode)
                    {
                        case KeyEvent.KEYCODE_ENTER:
                            InputMethodManager kbd = (InputMethodManager) baseActivity
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            kbd.hideSoftInputFromWindow(search.getWindowToken(), 0);
                            return true;
                    }
                }
                return false;
            }
        });
        rec_inbox.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                // Only downward scrolls (positive dy) are checked for reaching the end.
                if (dy > 0)
                {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                    if (loading)
                    {
                        // Example: 10 children on screen, first visible at position 90, 100 items
                        // in total gives 90 + 10 >= 100, so the end is reached.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount)
                        {
                            loading = false;
                            Log.e("search_text_recv_", visibleItemCount + "--" + pastVisiblesItems
                                    + "--" + totalItemCount);
                        }
                    }
                }
            }
        });
        // Three seconds after setup this shows the list or the empty view from whatever
        // resourceArrayList holds by then; a response arriving later sets the views again.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                no_resources();
            }
        }, 3000);
    }

    // Show Or Hide
    private void no_resources()
    {
        // A non-empty full list rebuilds the adapter through set_data; an empty one hides the
        // message area and shows the empty view.
        if (resourceArrayList.size() > 0)
        {
            ln_empty_events.setVisibility(View.GONE);
            msg_linear.setVisibility(View.VISIBLE);
            set_data();
        }
        else
        {
            msg_linear.setVisibility(View.GONE);
            ln_empty_events.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Every resume reloads the full list when online; offline it shows the list kept from an
        // earlier load, if any, and a toast.
        if (AppController.getInstance().isOnline())
        {
            GET_RESOURCE();
        }
        else
        {
            no_resources();
            AppController.getInstance().Toast("No Internet Connection");
        }
    }

    private void GET_RESOURCE()
    {
        // Every path through both listeners ends by calling stopProgressDialog, so the dialog
        // closes on success, failure codes, parse errors and network errors.
        baseActivity.startProgressDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://api.example/apis/1/user/getresources", new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                Log.e("GET_RESOURCE", response);
                try
                {
                    // A body that is not JSON, or an item missing any of the five keys, throws
                    // here or in the loop and lands in the catch below; items added before the
                    // failing one stay in resourceArrayList, but the views are not updated.
                    JSONObject res_Resources = new JSONObject(response);
                    String ReturnCode = "", ReturnMessage = "";
                    if (res_Resources.has("ReturnCode"))
                    {
                        ReturnCode = res_Resources.getString("ReturnCode");
                    }
                    if (res_Resources.has("ReturnMessage"))
                    {
                        ReturnMessage = res_Resources.getString("ReturnMessage");
                    }
                    // Missing keys leave both strings empty, which fails every test here, so such
                    // a response falls to the final else and shows the empty view.
                    if (ReturnCode.equalsIgnoreCase("1") || ReturnMessage.contains("success") ||
                            ReturnMessage.contains("Success"))
                    {
                        // Cleared before refilling so repeated resumes do not duplicate items.
                        resourceArrayList.clear();
                        if (res_Resources.has("ResourcesList"))
                        {
                            JSONArray jsonArray = res_Resources.getJSONArray("ResourcesList");
                            if (jsonArray.length() > 0)
                            {
                                for (int i = 0; i < jsonArray.length(); i++)
                                {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    // getString throws when a key is absent, so every item must
                                    // carry all five fields.
                                    String EncryptedResourceId = object.getString
                                            ("EncryptedResourceId");
                                    String ResourceId = object.getString("ResourceId");
                                    String Title = object.getString("Title");
                                    String ImagePath = object.getString("ImagePath");
                                    String Content = object.getString("Content");
                                    Resource resource = new Resource(EncryptedResourceId,
                                            ResourceId, Title, ImagePath, Content);
                                    resourceArrayList.add(resource);
                                }
                            }
                            else
                            {
                                msg_linear.setVisibility(View.GONE);
                                ln_empty_events.setVisibility(View.VISIBLE);
                            }
                            if (resourceArrayList.size() > 0)
                            {
                                ln_empty_events.setVisibility(View.GONE);
                                msg_linear.setVisibility(View.VISIBLE);
                                baseActivity.stopProgressDialog();
                                // set Data here
                                set_data();
                            }
                            else
                            {
                                baseActivity.stopProgressDialog();
                                msg_linear.setVisibility(View.GONE);
                                ln_empty_events.setVisibility(View.VISIBLE);
                            }
                            baseActivity.stopProgressDialog();
                        }
                        else
                        {
                            msg_linear.setVisibility(View.GONE);
                            ln_empty_events.setVisibility(View.VISIBLE);
                        }
                    }
                    else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains
                            ("Authentication failed"))
                    {
                        // After a one-second delay the user is told the session expired and is
                        // logged out; the list views are left as they were.
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Toast.makeText(baseActivity, "Session Expired",
                                        Toast.LENGTH_LONG).show();
                                baseActivity.logout_app();
                            }
                        }, 1000);
                    }
                    else
                    {
                        // Any other code or message shows the empty view.
                        msg_linear.setVisibility(View.GONE);
                        ln_empty_events.setVisibility(View.VISIBLE);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                baseActivity.stopProgressDialog();
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                baseActivity.stopProgressDialog();
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                // The empty-string concatenation turns each value into text; a null field is sent
                // as the text null.
                params.put("FollowerId", "" + FollowerId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                params.put("StartIndex", "" + StartIndex);
                params.put("EndIndex", "" + EndIndex);
                return params;
            }
        };
        // Uses Volley's default timeout, retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley runs the request off the main thread and delivers both listeners on the main
        // thread, so they can touch views.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Sends the same fields as GET_RESOURCE plus Search, but writes results into arrayList only,
     * leaving resourceArrayList for restoring the full list later.
     */
    private void GET_RESOURCE_SEARCH(String searchText)
    {
        baseActivity.startProgressDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://api.example/apis/1/user/searchresources", new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                Log.e("GET_RESOURCE", response);
                try
                {
                    JSONObject res_Resources = new JSONObject(response);
                    String ReturnCode = "", ReturnMessage = "";
                    if (res_Resources.has("ReturnCode"))
                    {
                        ReturnCode = res_Resources.getString("ReturnCode");
                    }
                    if (res_Resources.has("ReturnMessage"))
                    {
                        ReturnMessage = res_Resources.getString("ReturnMessage");
                    }
                    if (ReturnCode.equalsIgnoreCase("1") || ReturnMessage.contains("success") ||
                            ReturnMessage.contains("Success"))
                    {
                        // Cleared so each search shows only its own results.
                        arrayList.clear();
                        if (res_Resources.has("ResourcesList"))
                        {
                            JSONArray jsonArray = res_Resources.getJSONArray("ResourcesList");
                            if (jsonArray.length() > 0)
                            {
                                for (int i = 0; i < jsonArray.length(); i++)
                                {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    String EncryptedResourceId = object.getString
                                            ("EncryptedResourceId");
                                    String ResourceId = object.getString("ResourceId");
                                    String Title = object.getString("Title");
                                    String ImagePath = object.getString("ImagePath");
                                    String Content = object.getString("Content");
                                    Resource resource = new Resource(EncryptedResourceId,
                                            ResourceId, Title, ImagePath, Content);
                                    arrayList.add(resource);
                                }
                            }
                            else
                            {
                                msg_linear.setVisibility(View.GONE);
                                rec_inbox.setVisibility(View.VISIBLE);
                            }
                            // With an empty result array the branch above keeps the list view
                            // visible, but this check then hides it and shows the empty view; the
                            // message area stays hidden.
                            if (arrayList.size() > 0)
                            {
                                ln_empty_events.setVisibility(View.GONE);
                                msg_linear.setVisibility(View.VISIBLE);
                                rec_inbox.setVisibility(View.VISIBLE);
                                baseActivity.stopProgressDialog();
                                // set Data here
                                resourceAdapter = new ResourceAdapter(arrayList, getActivity(),
                                        msg_linear, ln_empty_events, rec_inbox);
                                rec_inbox.setAdapter(resourceAdapter);
                            }
                            else
                            {
                                baseActivity.stopProgressDialog();
                                rec_inbox.setVisibility(View.GONE);
                                ln_empty_events.setVisibility(View.VISIBLE);
                            }
                            // Repeats the dialog stop for the branch that had results; the final
                            // stop after the catch covers all other paths.
                            baseActivity.stopProgressDialog();
                        }
                        else
                        {
                            rec_inbox.setVisibility(View.GONE);
                            ln_empty_events.setVisibility(View.VISIBLE);
                        }
                    }
                    else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains
                            ("Authentication failed"))
                    {
                        // Same handling as the full load: after one second, a toast and logout.
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Toast.makeText(baseActivity, "Session Expired",
                                        Toast.LENGTH_LONG).show();
                                baseActivity.logout_app();
                            }
                        }, 1000);
                    }
                    else
                    {
                        // Failure codes hide the list view itself, not just the message area,
                        // unlike the full-load request.
                        rec_inbox.setVisibility(View.GONE);
                        ln_empty_events.setVisibility(View.VISIBLE);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                baseActivity.stopProgressDialog();
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                baseActivity.stopProgressDialog();
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("FollowerId", "" + FollowerId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                // Sent as typed, lowercased, with the same paging range as the full load.
                params.put("Search", "" + searchText);
                params.put("StartIndex", "" + StartIndex);
                params.put("EndIndex", "" + EndIndex);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Each call queues a new request; a result from an earlier search that arrives later still
        // replaces arrayList.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Shows the full list again. It copies resourceArrayList into arrayList and attaches a fresh
     * adapter to the list, which a search that found nothing had hidden.
     */
    private void set_data()
    {
        // Made visible first because a search with no results sets the list view to GONE.
        rec_inbox.setVisibility(View.VISIBLE);
        Log.e("sieeee", "--" + arrayList.size() + "--" + resourceArrayList.size());
        // Copying rather than sharing the list keeps later searches, which clear and refill
        // arrayList, from altering resourceArrayList.
        arrayList.clear();
        arrayList.addAll(resourceArrayList);
        // The adapter also receives both layouts and the list view.
        resourceAdapter = new ResourceAdapter(arrayList, getActivity(), msg_linear,
                ln_empty_events, rec_inbox);
        rec_inbox.setAdapter(resourceAdapter);
    }
}
