/*
 * Shows a list of news headlines fetched from a server, with a search box that filters the list
 * and a pull-to-refresh gesture. The static flag DashBoard.favv chooses the endpoint: true loads
 * getnews and false loads getfavnews. onResume, the refresh listener and onClick all set URL and
 * call SEND_HEADLINES_SERVER. That method parses the JSON reply into Excusive items in arrayList,
 * hands them to Set_HeadLines, and then calls empty_screen to choose between the list and the
 * empty-state layout. onClick flips DashBoard.favv before loading, while refresh and resume reload
 * with the current value.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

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
import com.obrenex.Setter_Getter.Excusive;
import com.obrenex.adapter.SkipNewsAdpater;
import com.obrenex.base.BaseFragment;
import com.obrenex.common.Shaved_shared_preferences;
import com.obrenex.startscreen.DashBoard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkipNewsFragment extends BaseFragment {
    RecyclerView rec_exclusive_head;
    LinearLayout no_heading;
    ImageView image_set_news;
    /**
     * Public static, so it keeps one value for the whole process rather than one per fragment
     * instance.
     */
    public static String FAVV = "false";
    /**
     * Items from the latest response. It is cleared at the start of every request, filled while
     * the reply is parsed, given to the adapter, and measured by empty_screen to decide
     * visibility.
     */
    ArrayList<Excusive> arrayList;
    /**
     * Stays null until the first response that has at least one item, because Set_HeadLines
     * creates it only for a non-empty list.
     */
    SkipNewsAdpater news_adapter;
    EditText search;

    ImageView get_fav;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Public static position value that onResume writes to the log.
     */
    public static int POSS = 0;
    Shaved_shared_preferences shaved_shared_preferences;
    String TAG = News_Fragment.class.getName();
    String EncryptedSessionToken = "";
    String UserId = "";
    /**
     * Endpoint for the next SEND_HEADLINES_SERVER call. Every caller assigns it immediately before
     * calling, so the request always uses the most recent choice.
     */
    String URL = "";
    /**
     * Set true when a refresh starts sending and reset to false 10 seconds later. While it is
     * true, further swipes send no request.
     */
    Boolean pull = false;
    LinearLayoutManager layoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The returned view is inflated without being attached to the container, which follows the
        // usual fragment contract.
        View view = inflater.inflate(R.layout.fragment_news_, container, false);
        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        UserId = shaved_shared_preferences.get_EncryptedUserId();

        // Views and listeners are wired here. The first load happens only later, in onResume.
        initilize(view);
        return view;
    }

    /**
     * Finds the views and attaches the search text watcher, the Enter-key listener and the refresh
     * listener. It sends no request itself.
     */
    private void initilize(View view) {
        rec_exclusive_head = (RecyclerView) view.findViewById(R.id.rec_exclusive_headlines);
        no_heading = (LinearLayout) view.findViewById(R.id.no_heading);
        image_set_news = (ImageView) view.findViewById(R.id.image_set_news);
        arrayList = new ArrayList<>();
        arrayList.clear();
        search = (EditText) view.findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box shows every headline again and hides the keyboard.
                // news_adapter exists only after a non-empty load, and any exception from filter
                // is caught and dropped.
                String text = search.getText().toString().toLowerCase(Locale.getDefault());
                if (text.length() > 0) {
                    try {
                        news_adapter.filter(text);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                if (text.length() == 0) {
                    if (news_adapter != null) {
                        news_adapter.filter(text);
                    }
                    InputMethodManager inputManager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(search.getWindowToken(), 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Handles only the Enter key press. Every other key, and the release of Enter, falls
        // through to the EditText's normal handling.
        search.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Hide the keyboard on enter
                    InputMethodManager inputManager = (InputMethodManager) baseActivity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(search.getWindowToken(), 0);
                    // Returning true consumes the key-down, so the Enter press is not also handled
                    // by the EditText itself.
                    return true;
                }
                return false;
            }
        });
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container_headlines);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // Hides the spinner after 2.1 seconds whether or not the reply has arrived. A
                // swipe that is blocked by pull therefore also stops spinning.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 2100);
                // Each swipe posts both runnables. For example, a swipe at 0 s sends a request and
                // sets pull. A second swipe at 5 s sends nothing and its spinner stops at 7.1 s.
                // At 10 s the first swipe's runnable clears pull, and the next swipe can load
                // again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        pull = false;
                    }
                }, 10000);
                if (pull == false) {
                    pull = true;
                    Log.e("check_favv2", "--" + DashBoard.favv);
                    // Clearing the box runs onTextChanged with empty text, which resets the
                    // adapter filter and hides the keyboard before the list reloads.
                    search.setText("");
                    // Uses the same flag-to-endpoint rule as set_info and does not flip the flag,
                    // so a refresh reloads whichever list is currently shown.
                    if (DashBoard.favv == false) {
                        if (AppController.getInstance().isOnline()) {
                            arrayList.clear();
                            URL = "https://news-api.example/apis/1/user/getfavnews";
                            SEND_HEADLINES_SERVER();
                        } else {
                            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (AppController.getInstance().isOnline()) {
                            arrayList.clear();
                            Log.e("check_favv22", "-URL_Headlines-" + DashBoard.favv);
                            URL = "https://news-api.example/apis/1/user/getnews";
                            SEND_HEADLINES_SERVER();
                        } else {
                            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

        });

    }

    ///////////////////////Set The Time Line Data according to the apis////////////

    private void set_info() {
        // Runs on every resume, so returning to this screen refetches the whole list for the
        // current flag value. When offline, only a toast is shown and the current views stay as
        // they are.
        if (DashBoard.favv == true) {
            if (AppController.getInstance().isOnline()) {
                URL = "https://news-api.example/apis/1/user/getnews";
                SEND_HEADLINES_SERVER();
            } else {
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        } else {
            if (AppController.getInstance().isOnline()) {
                URL = "https://news-api.example/apis/1/user/getfavnews";
                SEND_HEADLINES_SERVER();
            } else {
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }
    }

    ////////////////////////Empty Screen//////////////////
    public void empty_screen() {
        // Visibility depends only on arrayList's size. A response with no items, or with an
        // unrecognised ReturnCode, therefore shows the no_heading layout and hides the list.
        if (arrayList.size() > 0) {
            rec_exclusive_head.setVisibility(View.VISIBLE);
            no_heading.setVisibility(View.GONE);
        } else {
            rec_exclusive_head.setVisibility(View.GONE);
            no_heading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        // The super call must come first, as the fragment lifecycle requires.
        super.onResume();
        Log.e("on_resume", "-news-" + POSS);
        Log.e("on_resume", "-news_size-" + arrayList.size());
        set_info();

    }

    ////////////////////////////////////Set Headlines Recyclerview////////////////////////////////
    private void Set_HeadLines(ArrayList<Excusive> arrayList) {
        // The dialog is stopped before any list work, so it closes even if building the adapter
        // throws.
        baseActivity.stopProgressDialog();
        try {
            // A new vertical layout manager is attached on every load.
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            rec_exclusive_head.setLayoutManager(layoutManager);
            // For an empty list, no new adapter is set and news_adapter keeps its previous value,
            // which may be null. empty_screen hides the RecyclerView in that case.
            if (arrayList.size() > 0) {
                // The adapter also receives the image, the RecyclerView and the empty layout, so
                // it can change those views itself.
                news_adapter = new SkipNewsAdpater(arrayList, getActivity(), image_set_news, rec_exclusive_head, no_heading);
                rec_exclusive_head.setAdapter(news_adapter);
            }
        } catch (Exception e) {
            e.getMessage();
        }

    }

    /////////////////////////////Send headlines Request To Server//////////////////////
    private void SEND_HEADLINES_SERVER() {
        Log.e("skip_news_url", "" + URL);
        // The list is cleared before the request is queued. If the request then fails, arrayList
        // stays empty while the views keep showing the previous result.
        arrayList.clear();
        // The dialog opened here is closed on every outcome that is handled: the error listener, a
        // JSONException, and the end of onResponse.
        baseActivity.startProgressDialog();
        // A form POST whose body comes from getParams below. Volley delivers both listeners on the
        // main thread, so they can touch views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("asm" + TAG + "_exc_Response", response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String ReturnCode = "";
                            if (jsonObject.has("ReturnCode")) {
                                ReturnCode = jsonObject.getString("ReturnCode");
                            }
                            String ReturnMessage = "";
                            if (jsonObject.has("ReturnMessage")) {
                                ReturnMessage = jsonObject.getString("ReturnMessage");
                            }
                            // Return codes "1" and "2" count as success. Any other code adds no
                            // items and ends in the empty-state screen.
                            if (ReturnCode.equalsIgnoreCase("1") || ReturnCode.equalsIgnoreCase("2")) {
                                // These values are declared outside the loop and emptied for
                                // each item, so an item that lacks a key gets an empty string.
                                String EncryptedHeadlineId = "";
                                String HeadlineId = "";
                                String Title = "";
                                String Content = "";
                                String ImagePath = "";
                                String PublishDate = "";
                                String Location = "";
                                String County = "";
                                String IsFavorite = "";
                                String IsUpdated = "";
                                String ShareLink = "";
                                String PublishTime = "";
                                // getJSONArray throws a JSONException if "News" is missing or is
                                // not an array. That is caught below and leaves the list empty.
                                JSONArray jsonArray = jsonObject.getJSONArray("News");
                                if (jsonArray != null) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        // The values are reset for each item so that data from the
                                        // previous item cannot leak into an item that lacks a key.
                                        EncryptedHeadlineId = HeadlineId = Title = Content = ImagePath = PublishDate = Location = County = IsFavorite = IsUpdated = ShareLink = PublishTime = "";
                                        Log.e("news_data", "--" + object);
                                        if (object.has("EncryptedHeadlineId")) {
                                            EncryptedHeadlineId = object.getString("EncryptedHeadlineId");
                                        }
                                        if (object.has("HeadlineId")) {
                                            HeadlineId = object.getString("HeadlineId");
                                        }
                                        if (object.has("IsFavorite")) {
                                            IsFavorite = object.getString("IsFavorite");
                                        }
                                        if (object.has("Title")) {
                                            Title = object.getString("Title");
                                        }
                                        if (object.has("ImagePath")) {
                                            ImagePath = object.getString("ImagePath");
                                        }
                                        if (object.has("PublishDate")) {
                                            PublishDate = object.getString("PublishDate");
                                        }
                                        if (object.has("PublishTime")) {
                                            PublishTime = object.getString("PublishTime");
                                        }
                                        if (object.has("Content")) {
                                            Content = object.getString("Content");
                                        }
                                        if (object.has("ShareLink")) {
                                            ShareLink = object.getString("ShareLink");
                                        }
                                        if (object.has("IsUpdated")) {
                                            IsUpdated = object.getString("IsUpdated");
                                        }
                                        if (object.has("Location")) {
                                            Location = object.getString("Location");
                                        }
                                        if (object.has("County")) {
                                            County = object.getString("County");
                                        }
                                        Excusive e = new Excusive();
                                        e.setHeadlineId(HeadlineId);
                                        e.setEncryptedHeadlineId(EncryptedHeadlineId);
                                        e.setTitle(Title);
                                        e.setContent(Content);
                                        e.setImagePath("https://news-api.example/" + ImagePath);
                                        e.setPublishDate(PublishDate);
                                        e.setLocation(Location);
                                        e.setCounty(County);
                                        e.setIsFavorite(IsFavorite);
                                        e.setIsUpdated(IsUpdated);
                                        e.setShareLink(ShareLink);
                                        e.setPublishTime(PublishTime);
                                        arrayList.add(e);
                                        baseActivity.stopProgressDialog();
                                    }
                                    // Runs once, after every item has been parsed. If parsing
                                    // fails partway through, the items added so far stay in
                                    // arrayList, but no new adapter is created for them.
                                    Set_HeadLines(arrayList);
                                } else {
                                    baseActivity.stopProgressDialog();
                                    Toast.makeText(getActivity(), "" + ReturnMessage, Toast.LENGTH_LONG).show();
                                }
                            } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
                                        baseActivity.logout_app();
                                    }
                                }, 1000);
                            }
                            // Reached on every parsed reply, including unknown codes and the
                            // session-expired case, so visibility always matches the list size.
                            empty_screen();
                            baseActivity.stopProgressDialog();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            baseActivity.stopProgressDialog();
                        }
                        // Also runs after a caught JSONException, so the dialog is closed and
                        // visibility is recomputed from whatever items were added before the
                        // failure.
                        baseActivity.stopProgressDialog();
                        empty_screen();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error only closes the dialog. It leaves visibility untouched
                // and shows the user no message.
                error.getMessage();
                baseActivity.stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("FollowerId", "" + shaved_shared_preferences.get_EncryptedUserId());
                params.put("SessionToken", "" + shaved_shared_preferences.get_EncryptedSessionToken());
                // Asks for a fixed range of items 1 to 500 in a single request. Nothing pages
                // beyond that range.
                params.put("StartIndex", "1");
                params.put("EndIndex", "500");
                Log.e("skip_news_prms", "-" + params.keySet());
                return params;
            }
        };
        // The initial timeout, the retry count and the backoff multiplier are Volley's
        // defaults.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes on the application-wide queue held by AppController, so it can still
        // complete after the user has left the screen.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_fav:
                // The flag is flipped before loading, and because it lives in DashBoard, the next
                // onResume and refresh use the new list. For example, with favv true, a click sets
                // it false and loads getfavnews.
                if (DashBoard.favv == true) {
                    // Clearing the search first resets the adapter filter and the keyboard, so the
                    // new list is not shown through an old query.
                    search.setText("");
                    DashBoard.favv = false;
                    if (AppController.getInstance().isOnline()) {
                        URL = "https://news-api.example/apis/1/user/getfavnews";
                        SEND_HEADLINES_SERVER();
                    } else {
                        Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                } else {
                    search.setText("");
                    DashBoard.favv = true;
                    if (AppController.getInstance().isOnline()) {
                        URL = "https://news-api.example/apis/1/user/getnews";
                        SEND_HEADLINES_SERVER();
                    } else {
                        Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
                Log.e("check_favv1", "--" + DashBoard.favv);
                break;
        }
    }

    /**
     * Uses the window token of the given view. HIDE_NOT_ALWAYS leaves the keyboard showing if the
     * user opened it explicitly.
     */
    private void hideSoftKeyBoardOnTabClicked(View v) {
        Log.e("keyboard_news", "-close-view-" + v);
        if (v != null && getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The null checks skip this when there is no view or the fragment is detached.
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
