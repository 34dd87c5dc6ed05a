/*
 * Shows a searchable, pull-to-refresh list of news headlines fetched from the server, switching
 * between all news and favourites according to the shared static flag DashBoard.favv. onCreateView
 * reads the session values and binds the views. onResume, a pull refresh and a get_fav click each
 * pick a URL from that flag and call SEND_HEADLINES_SERVER. That method clears the shared
 * arrayList, POSTs the user's id and session token with Volley, parses the News array into
 * Excusive items and hands them to Set_HeadLines, which attaches a new
 * Exclusive_headlines_Adapter. empty_screen then swaps the list for the no_heading view when
 * nothing arrived, and typing in the search box filters through the adapter.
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
import com.obrenex.adapter.Exclusive_headlines_Adapter;
import com.obrenex.base.BaseFragment;
import com.obrenex.common.Const;
import com.obrenex.common.Shaved_shared_preferences;
import com.obrenex.startscreen.DashBoard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class News_Fragment extends BaseFragment {


    String TAG = News_Fragment.class.getName();
    RecyclerView rec_exclusive_head;
    LinearLayout no_heading;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * One list object is reused for every fetch: SEND_HEADLINES_SERVER clears and refills it, the
     * same object is handed to the adapter, and empty_screen decides what is visible from its
     * size.
     */
    ArrayList<Excusive> arrayList;
    /**
     * Both this and FollowerId are filled in onCreateView, but getParams reads the id and token
     * from preferences again, so the request body does not depend on these fields.
     */
    String EncryptedSessionToken = "";
    String FollowerId = "";
    /**
     * Endpoint for the next SEND_HEADLINES_SERVER call; every caller sets it to URL_news or
     * URL_news_Fav just before calling.
     */
    String URL = "";
    LinearLayoutManager layoutManager;
    Exclusive_headlines_Adapter news_adapter;
    Shaved_shared_preferences shaved_shared_preferences;
    EditText search;
    ImageView image_set_news;
    /**
     * True while a pull refresh is inside its 10-second window; a pull during that window shows
     * the spinner but fetches nothing.
     */
    Boolean pull = false;
    ImageView get_fav;

    /**
     * Only read here, in the onResume log.
     */
    public static int POSS;

    public static String FAVV = "false";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_news_, container, false);
        // Preferences hold the encrypted user id and session token that the headline requests
        // send.
        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();

        FollowerId = shaved_shared_preferences.get_EncryptedUserId();

        Log.e("userid_private_", "" + FollowerId);

        // Views must be bound here, before onResume runs set_info, because the fetch and
        // empty_screen use rec_exclusive_head, no_heading and arrayList.
        initilize(view);
        return view;
    }

    private void initilize(View views) {
        rec_exclusive_head = (RecyclerView) views.findViewById(R.id.rec_exclusive_headlines);
        no_heading = (LinearLayout) views.findViewById(R.id.no_heading);
        image_set_news = (ImageView) views.findViewById(R.id.image_set_news);
        arrayList = new ArrayList<Excusive>();
        arrayList.clear();
        search = (EditText) views.findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Lowercased with the device locale before it reaches the adapter's filter, e.g.
                // typing "Storm" passes "storm".
                String text = search.getText().toString().toLowerCase(Locale.getDefault());
                if (text.length() > 0) {
                    try {
                        // news_adapter stays null until a non-empty list has arrived, so typing
                        // before then throws here and the catch drops it.
                        news_adapter.filter(text);

                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                // An empty text shows every headline again.
                if (text.length() == 0) {
                    if (news_adapter != null) {
                        news_adapter.filter(text);
                    }
                    // Clearing the box, by hand or from code such as a refresh or a get_fav click,
                    // also closes the keyboard.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                    return;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }


        });

        search.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled, so one Enter press closes the keyboard once; returning
                // true consumes that Enter, while other keys, and Enter's key-up, return false and
                // reach the EditText as normal.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            InputMethodManager imm = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(search.getWindowToken(), 0);

                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) views.findViewById(R.id.swipe_container_headlines);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped after 2.1 s whatever the fetch does; the second timer at
                // 10 s stops it again and clears pull. E.g. a pull at 0 s fetches, a pull at 5 s
                // only spins until its own 2.1 s timer, and after the first pull's 10 s timer
                // another pull fetches again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);

                    }
                }, 2100);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        pull = false;

                    }
                }, 10000);

                // Only the first pull in a window fetches; it sets pull so that later pulls are
                // ignored until the 10-second timer resets it.
                if (!pull) {
                    pull = true;
                    Log.e("check_favv2", "--" + DashBoard.favv);
                    // Clearing the box fires onTextChanged with empty text, which resets the filter
                    // and hides the keyboard; the list shown is replaced by the fetch below.
                    search.setText("");
                    // Uses the same endpoint choice as set_info; arrayList is emptied here and
                    // SEND_HEADLINES_SERVER empties it again before the request.
                    if (!DashBoard.favv) {
                        if (AppController.getInstance().isOnline()) {
                            arrayList.clear();

                            Log.e("check_favv21", "-URL_Headlines_Fav-" + DashBoard.favv);
                            URL = Const.URL_news_Fav;
                            SEND_HEADLINES_SERVER();
                        } else {
                            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (AppController.getInstance().isOnline()) {

                            arrayList.clear();
                            Log.e("check_favv22", "-URL_Headlines-" + DashBoard.favv);
                            URL = Const.URL_news;
                            SEND_HEADLINES_SERVER();
                        } else {
                            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }


        });



    }

    /**
     * Called from onResume, so every return to this fragment refetches; offline it only shows a
     * toast and leaves the current list, adapter and views as they were.
     */
    private void set_info() {
        // favv true loads all news, false loads the favourites
        if (DashBoard.favv) {
            if (AppController.getInstance().isOnline()) {
                URL = Const.URL_news;
                SEND_HEADLINES_SERVER();
            } else {
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        } else {
            if (AppController.getInstance().isOnline()) {
                URL = Const.URL_news_Fav;
                SEND_HEADLINES_SERVER();
            } else {
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Decides from arrayList's size alone: e.g. 3 parsed items show the RecyclerView and hide
     * no_heading, 0 items do the reverse.
     */
    public void empty_screen() {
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
        super.onResume();
        Log.e("on_resume", "-news-" + POSS);
        Log.e("on_resume", "-news_size-" + arrayList.size());
        set_info();
    }

    /**
     * A fresh LinearLayoutManager is set on each call, but an adapter is made only for a non-empty
     * list; with 0 items news_adapter and the attached adapter stay as they were, and empty_screen
     * hides the RecyclerView instead.
     */
    private void Set_HeadLines(ArrayList<Excusive> array_) {
        baseActivity.stopProgressDialog();
        try {
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            rec_exclusive_head.setLayoutManager(layoutManager);
            if (array_.size() > 0) {
                news_adapter = new Exclusive_headlines_Adapter(array_, getActivity(), image_set_news, rec_exclusive_head, no_heading);
                rec_exclusive_head.setAdapter(news_adapter);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * URL must be set before calling. The list is cleared and the progress dialog shown before the
     * request is queued; Volley later delivers the response or error to the listeners below on the
     * main thread.
     */
    private void SEND_HEADLINES_SERVER() {
        arrayList.clear();
        baseActivity.startProgressDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("asm" + TAG + "_exc_Response", response.toString());
                        try {
                            // A body that is not valid JSON throws JSONException, which the catch
                            // below handles by stopping the dialog.
                            JSONObject jsonObject = new JSONObject(response);
                            String ReturnCode = "";
                            if (jsonObject.has("ReturnCode")) {
                                ReturnCode = jsonObject.getString("ReturnCode");
                            }
                            String ReturnMessage = "";
                            if (jsonObject.has("ReturnMessage")) {
                                ReturnMessage = jsonObject.getString("ReturnMessage");
                            }
                            // Codes "1" and "2" both lead to parsing the News array; a missing
                            // ReturnCode stays empty, matches no branch, and the already cleared
                            // list makes empty_screen show no_heading.
                            if (ReturnCode.equalsIgnoreCase("1")||ReturnCode.equalsIgnoreCase("2")) {
                                // getJSONArray throws JSONException when News is absent or not an
                                // array, so that case ends in the catch, not the else branch.
                                JSONArray jsonArray = jsonObject.getJSONArray("News");

                                if (jsonArray != null) {

                                    String HeadlineId = "";
                                    String EncryptedHeadlineId = "";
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

                                    // These holders are declared outside the loop and emptied for
                                    // each item, so a key missing from an item gives an empty string.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject item = jsonArray.getJSONObject(i);
                                        HeadlineId = EncryptedHeadlineId = Title = Content = ImagePath = PublishDate = Location = County = IsFavorite = IsUpdated = ShareLink = PublishTime = "";
                                        if (item.has("EncryptedHeadlineId")) {
                                            EncryptedHeadlineId = item.getString("EncryptedHeadlineId");
                                        }
                                        if (item.has("HeadlineId")) {
                                            HeadlineId = item.getString("HeadlineId");
                                        }
                                        if (item.has("IsFavorite")) {
                                            IsFavorite = item.getString("IsFavorite");
                                        }
                                        if (item.has("Title")) {
                                            Title = item.getString("Title");
                                        }
                                        if (item.has("ImagePath")) {
                                            ImagePath = item.getString("ImagePath");
                                        }
                                        if (item.has("PublishDate")) {
                                            PublishDate = item.getString("PublishDate");
                                        }
                                        if (item.has("PublishTime")) {
                                            PublishTime = item.getString("PublishTime");
                                        }
                                        if (item.has("Content")) {
                                            Content = item.getString("Content");
                                        }
                                        if (item.has("ShareLink")) {
                                            ShareLink = item.getString("ShareLink");
                                        }
                                        if (item.has("IsUpdated")) {
                                            IsUpdated = item.getString("IsUpdated");
                                        }
                                        if (item.has("Location")) {
                                            Location = item.getString("Location");
                                        }
                                        if (item.has("County")) {
                                            County = item.getString("County");
                                        }

                                        Excusive news = new Excusive();
                                        news.setHeadlineId(HeadlineId);
                                        news.setEncryptedHeadlineId(EncryptedHeadlineId);
                                        news.setTitle(Title);
                                        news.setContent(Content);
                                        // ImagePath is appended to URL_BASE_PROFILE as it is, so
                                        // an item without ImagePath gets the base URL alone.
                                        news.setImagePath(Const.URL_BASE_PROFILE + ImagePath);
                                        news.setPublishDate(PublishDate);
                                        news.setLocation(Location);
                                        news.setCounty(County);
                                        news.setIsFavorite(IsFavorite);
                                        news.setIsUpdated(IsUpdated);
                                        news.setShareLink(ShareLink);
                                        news.setPublishTime(PublishTime);
                                        arrayList.add(news);
                                        baseActivity.stopProgressDialog();
                                    }

                                    Set_HeadLines(arrayList);
                                } else {
                                    baseActivity.stopProgressDialog();
                                    Toast.makeText(getActivity(), "" + ReturnMessage, Toast.LENGTH_LONG).show();
                                }
                            } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                                new android.os.Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
                                        baseActivity.logout_app();
                                    }
                                }, 1000);
                            }
                            // empty_screen runs again after the try, so visibility is also updated
                            // when parsing throws, from whatever arrayList held when it stopped.
                            empty_screen();
                            baseActivity.stopProgressDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            baseActivity.stopProgressDialog();
                        }
                        baseActivity.stopProgressDialog();
                        empty_screen();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error only closes the dialog: arrayList was already cleared,
                // but the views keep their last visibility and the previous adapter stays
                // attached.
                error.getMessage();
                baseActivity.stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("FollowerId", "" + shaved_shared_preferences.get_EncryptedUserId());
                params.put("SessionToken", "" + shaved_shared_preferences.get_EncryptedSessionToken());
                params.put("StartIndex", "1");
                params.put("EndIndex", "500");
                Log.e("parms", "-" + params.keySet());
                return params;
            }


        };
        // Volley's default timeout, retry count and backoff multiplier apply to each headline
        // request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Flips DashBoard.favv and loads the list the new value selects: true becomes false and
     * fetches favourites, false becomes true and fetches all news. The flag flips even when
     * offline, so the next onResume or refresh uses the new value; the search box is cleared first
     * so the filter is reset.
     */
    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.get_fav){
            if (DashBoard.favv) {
                search.setText("");
                DashBoard.favv = false;
                if (AppController.getInstance().isOnline()) {
                    URL = Const.URL_news_Fav;
                    SEND_HEADLINES_SERVER();
                } else {

                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            } else {
                search.setText("");
                DashBoard.favv = true;
                if (AppController.getInstance().isOnline()) {
                    URL = Const.URL_news;
                    SEND_HEADLINES_SERVER();
                } else {

                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
            Log.e("check_favv1", "--" + DashBoard.favv);
        }
    }

    /**
     * Uses the view's application window token with HIDE_NOT_ALWAYS, which by Android's rules
     * leaves a keyboard shown with SHOW_FORCED open; nothing happens for a null view or when the
     * fragment has no activity.
     */
    private void hideSoftKeyBoardOnTabClicked(View v) {
        Log.e("keyboard_news", "-close-view-" + v);

        if (v != null && getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
