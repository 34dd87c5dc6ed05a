/*
 * Shows a searchable, pull-to-refresh list of news items fetched from the server for the signed-in
 * user. Every load (get_info, onClick, a pull-to-refresh) first sets the URL field to
 * Const.URL_privatenews or Const.URL_privatenews_Fav, based on the static DashBoard.favv flag. It
 * then calls SEND_NEWS_SERVER, which posts the stored user id and session token and rebuilds
 * arrayList from the PrivateNews array in the reply. empty_screen then swaps the list and empty
 * views, and Set_news binds a new News_Adapter. Typing in the search field filters that adapter,
 * and a session-expired reply logs the user out.
 */
package com.obrenex.bottom_fragment;

import android.app.Activity;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.obrenex.Setter_Getter.News;
import com.obrenex.adapter.News_Adapter;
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

/**
 * Extends BaseFragment, which supplies baseActivity with its progress dialog and logout_app. The
 * list, URL and adapter fields are reassigned on every load, so the most recent response to arrive
 * decides what the screen shows.
 */
public class PrivateNews_Fragment extends BaseFragment {
    String TAG = PrivateNews_Fragment.class.getName();
    SwipeRefreshLayout mSwipeRefreshLayout;
    EditText search;
    LinearLayout no_news;
    RecyclerView rec_news;
    News_Adapter news_fav_adapter;
    ImageView image_set_news;
    /**
     * Endpoint for the next request. Every caller assigns it immediately before SEND_NEWS_SERVER,
     * which reads it when building the StringRequest.
     */
    String URL = "";
    LinearLayoutManager layoutManager;
    /**
     * Backing list for the adapter. It is cleared before each request and refilled from the
     * response, and its size alone decides which view empty_screen shows.
     */
    ArrayList<News> arrayList = new ArrayList<>();
    /**
     * Static, so there is one value per process rather than one per fragment instance.
     */
    public static String FAV = "false";
    String EncryptedSessionToken = "", FollowerId = "";
    /**
     * Static and shared like FAV; in this class it is only written to the log in onResume.
     */
    public static int POS = 0;
    String Save_Image = "";
    /**
     * Guards pull-to-refresh. It becomes true on the first pull and is cleared only by the
     * 10-second timer, so further pulls in that window send no request.
     */
    Boolean pull =false;
    Shaved_shared_preferences shaved_shared_preferences;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_private_news_, container, false);

        // The list is reset on each view creation. The token and encrypted user id read next are
        // sent with every request this fragment makes.
        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());
        arrayList = new ArrayList<>();
        arrayList.clear();

        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        FollowerId = shaved_shared_preferences.get_EncryptedUserId();
        Log.e("userid_private_", "" + FollowerId);

        initilize(view);
        return view;
    }

    private void initilize(View view) {
        rec_news = view.findViewById(R.id.rec_news);
        no_news = view.findViewById(R.id.no_news);
        image_set_news = view.findViewById(R.id.image_set_news);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container_news);
        search = view.findViewById(R.id.search);

        // Filtering happens on every keystroke, not on submit.
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself rather than s and lowercases it with the device locale,
                // so "News" and "news" pass the same string to the adapter's filter.
                String text = search.getText().toString().toLowerCase(Locale.getDefault());
                // An empty query shows every item again and hides the keyboard.
                if (text.length() > 0) {
                    // Before the first successful load the adapter is still null. The filter call
                    // then throws, and the catch absorbs it, so typing before data arrives changes
                    // nothing.
                    try {
                        news_fav_adapter.filter(text);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }

                if (text.length() == 0) {
                    if (news_fav_adapter != null) {
                        news_fav_adapter.filter(text);
                    }
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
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
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) baseActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search.getWindowToken(), 0);

                    return true;
                }
                return false;
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Two timers run: the spinner is hidden after 2.1 s, and after 10 s it is
                        // hidden again and pull is cleared, which re-enables refresh.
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
                                pull =false;
                            }
                        }, 10000);

                        // Both branches leave DashBoard.favv as it was and map it the same way
                        // get_info does: false loads URL_privatenews_Fav, true loads
                        // URL_privatenews. Offline, only a toast appears and pull stays set until
                        // the 10 s timer fires.
                        if (!pull ) {
                            pull =true;
                            if (!DashBoard.favv) {
                                DashBoard.favv = false;
                                if (AppController.getInstance().isOnline()) {
                                    arrayList.clear();
                                    URL = Const.URL_privatenews_Fav;
                                    SEND_NEWS_SERVER();
                                } else {
                                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                DashBoard.favv = true;
                                if (AppController.getInstance().isOnline()) {
                                    arrayList.clear();
                                    URL = Const.URL_privatenews;
                                    SEND_NEWS_SERVER();
                                } else {
                                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                });

    }

    /**
     * Loads the list without changing DashBoard.favv: true selects URL_privatenews, false selects
     * URL_privatenews_Fav. When offline, a toast is shown and no request is made.
     */
    private void get_info() {
        if (DashBoard.favv) {
            if (AppController.getInstance().isOnline()) {
                URL = Const.URL_privatenews;
                SEND_NEWS_SERVER();
            } else {
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        } else {
            if (AppController.getInstance().isOnline()) {
                URL = Const.URL_privatenews_Fav;
                SEND_NEWS_SERVER();
            } else {
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows the recycler when arrayList has at least one item and the empty view otherwise.
     * Because SEND_NEWS_SERVER clears the list first, a failed or empty reply ends with the empty
     * view.
     */
    public void empty_screen() {
        if (arrayList.size() > 0) {
            rec_news.setVisibility(View.VISIBLE);
            no_news.setVisibility(View.GONE);
        } else {
            rec_news.setVisibility(View.GONE);
            no_news.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the credentials to URL through the shared Volley queue and rebuilds arrayList from the
     * reply. The list is cleared and the progress dialog shown before the request is queued, so
     * nothing new is bound until onResponse runs.
     */
    private void SEND_NEWS_SERVER() {
        JSONObject newss_prms = null;
        try {
            newss_prms = new JSONObject();
            newss_prms.put("FollowerId", "" + FollowerId);
            newss_prms.put("SessionToken", "" + EncryptedSessionToken);
            newss_prms.put("StartIndex", "1");
            newss_prms.put("EndIndex", "500");
            Log.e("newss_prms", "FollowerId=" + FollowerId);
        } catch (Exception e) {
            e.getMessage();
        }
        arrayList.clear();
        baseActivity.startProgressDialog();
        StringRequest eventReq = new StringRequest(Request.Method.POST,
                URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String Response) {
                Log.e("asm" + TAG + "_Response_newss", Response.toString());
                try {
                    JSONObject jobj = new JSONObject(Response);

                    String ReturnCode = "", ReturnMessage = "";
                    if (jobj.has("ReturnCode"))
                        ReturnCode = jobj.getString("ReturnCode");

                    if (jobj.has("ReturnMessage"))
                        ReturnMessage = jobj.getString("ReturnMessage");

                    // Codes 1 and 2 are both handled as success. A success reply without a
                    // PrivateNews key makes getJSONArray throw, which lands in the JSONException
                    // catch with the list still empty.
                    if (ReturnCode.equalsIgnoreCase("1") || ReturnCode.equalsIgnoreCase("2")) {
                        JSONArray news_array = jobj.getJSONArray("PrivateNews");
                        if (news_array != null) {
                            // These are declared outside the loop and emptied for each item, so an
                            // item lacking a key gets "" for that field.
                            String News_ID = "";
                            String Encrypted_News_ID = "";
                            String Title = "";
                            String Publish_Date = "";
                            String Publish_Time = "";
                            String Content = "";
                            String Image = "";
                            String isFav = "";
                            String ShareLink = "";
                            String Location ="",County ="";

                            // Each element must be a JSON object. getJSONObject throws for
                            // anything else, which ends parsing and skips both empty_screen and
                            // Set_news.
                            for (int i = 0; i < news_array.length(); i++) {
                                JSONObject item = news_array.getJSONObject(i);
                                News_ID = Encrypted_News_ID = Title = Publish_Date = Publish_Time = Content = Image = isFav = ShareLink = Location = County = "";
                                Log.e("news_data", "--" + item);

                                if (item.has("EncryptedNewsId"))
                                    Encrypted_News_ID = item.getString("EncryptedNewsId");
                                if (item.has("NewsId"))
                                    News_ID = item.getString("NewsId");
                                if (item.has("IsFavorite"))
                                    isFav = item.getString("IsFavorite");
                                if (item.has("Title"))
                                    Title = item.getString("Title");
                                if (item.has("ImagePath"))
                                    Image = item.getString("ImagePath");
                                if (item.has("PublishDate"))
                                    Publish_Date = item.getString("PublishDate");
                                if (item.has("PublishTime"))
                                    Publish_Time = item.getString("PublishTime");
                                if (item.has("Content"))
                                    Content = item.getString("Content");
                                if (item.has("ShareLink"))
                                    ShareLink = item.getString("ShareLink");
                                if (item.has("Location"))
                                    Location = item.getString("Location");
                                if (item.has("County"))
                                    County = item.getString("County");


                                // ImagePath is joined onto the portal host. An item without one
                                // gets the bare host URL.
                                Save_Image = Const.URL_BASE_PROFILE + Image;
                                // The News is built from the joined URL directly. Save_Image is
                                // overwritten per item, so after the loop it holds only the last
                                // item's image URL. Example: ImagePath "a/1.jpg" becomes
                                // URL_BASE_PROFILE followed by "a/1.jpg".
                                News news = new News(Encrypted_News_ID, News_ID, Title, Publish_Date,
                                        Publish_Time,Const.URL_BASE_PROFILE + Image, Content, isFav, Location,County,ShareLink);
                                news.setZoom(true);
                                arrayList.add(news);
                            }

                            // Runs only after every item parsed, so the adapter is bound to the
                            // complete list in one step.
                            empty_screen();
                            Set_news(arrayList);
                        } else {
                            baseActivity.stopProgressDialog();
                            Toast.makeText(getActivity(), "" + ReturnMessage, Toast.LENGTH_LONG).show();
                        }
                    } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
                                baseActivity.logout_app();
                            }
                        }, 1000);
                    }
                    empty_screen();
                    baseActivity.stopProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Repeated after the try so the dialog is also dismissed when parsing threw a
                // JSONException.
                baseActivity.stopProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error only the dialog is closed. No view is updated, while
                // arrayList stays as cleared before the request.
                error.getMessage();
                baseActivity.stopProgressDialog();
            }
        }) {

            /**
             * Form parameters sent with the POST request
             */
            @Override
            protected Map<String, String> getParams() {

                // Volley sends these as form fields in the POST body. All values are strings, with
                // StartIndex fixed at "1" and EndIndex at "500".
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("FollowerId", "" + FollowerId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                params.put("StartIndex", "1");
                params.put("EndIndex", "500");
                return params;
            }
        };
        // Volley's initial timeout, at most one retry, backoff multiplier 1.0.
        eventReq.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request is queued on the process-wide AppController queue. The response and error
        // listeners run on the main thread, which lets them touch views directly.
        AppController.getInstance().addToRequestQueue(eventReq);

    }

    /**
     * Only a non-empty list replaces the adapter. Each call creates a new vertical
     * LinearLayoutManager and News_Adapter over the given list, passing it the image, recycler and
     * empty views too. An empty result keeps whatever adapter was set before.
     */
    private void Set_news(ArrayList<News> news) {
        if (news.size() > 0) {
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rec_news.setLayoutManager(layoutManager);
            news_fav_adapter = new News_Adapter(news, getActivity(), image_set_news, rec_news, no_news);
            rec_news.setAdapter(news_fav_adapter);
        }
    }

    /**
     * A tap on get_fav flips DashBoard.favv and loads the endpoint for the new value. Example:
     * favv true becomes false and requests URL_privatenews_Fav. When offline the flag still flips
     * but no request is sent.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.get_fav) {
            if (DashBoard.favv) {
                DashBoard.favv = false;

                if (AppController.getInstance().isOnline()) {
                    URL = Const.URL_privatenews_Fav;
                    SEND_NEWS_SERVER();

                } else {
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }

            } else {
                DashBoard.favv = true;
                if (AppController.getInstance().isOnline()) {
                    URL = Const.URL_privatenews;
                    SEND_NEWS_SERVER();
                } else {
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED. The null checks
     * skip the call when no view is passed or the fragment has no activity.
     */
    private void hideSoftKeyBoardOnTabClicked(View etContact) {
        Log.e("keyboard_news", "-close-view-" + etContact);
        if (etContact != null && getActivity() != null) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(etContact.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Reloads on every resume, so coming back to this fragment re-fetches, when online, whichever
     * list DashBoard.favv currently selects.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e("on_resume", "-news-" + POS);
        Log.e("on_resume", "-news_size-" + arrayList.size());
        get_info();
    }
}
