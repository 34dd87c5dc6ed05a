/*
 * Shows the signed-in user's favourite private news as a vertical list, loaded once when the
 * screen is created. onCreate sets the layout and calls initilize, which attaches a vertical
 * LinearLayoutManager to rec_news_fav before GET_FAV_NEWS queues a POST on the AppController queue
 * with the user id and session token from Shaved_shared_preferences. The response callback turns
 * the PrivateNews array into News objects and only then attaches a News_Adapter, so the list stays
 * empty until a successful answer arrives.
 */
package com.obrenex.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.Setter_Getter.News;
import com.obrenex.adapter.News_Adapter;
import com.obrenex.base.BaseActivity;
import com.obrenex.common.Const;
import com.obrenex.common.Shaved_shared_preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists favourite news items vertically in rec_news_fav: the user's favourite private news
 * (getfavprivatenews), in News_Adapter rows. DashBoard opens it on a long press of its star.
 */
public class News_Fav_Activity extends BaseActivity {
    ArrayList<String> documents_lists;
    RecyclerView rec_news_fav;
    News_Adapter news_fav_adapter;
    LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news__fav_);
        initilize();
    }

    private void initilize() {
        documents_lists = new ArrayList<String>();
        documents_lists.clear();
        documents_lists.add("Consectetur adipiscing elitadipi");
        documents_lists.add("Consectetur adipiscing elitadipi");
        documents_lists.add("Consectetur adipiscing elitadipi");
        documents_lists.add("Consectetur adipiscing elitadipi");

        rec_news_fav = findViewById(R.id.rec_news_fav);
        // The manager is attached here, before GET_FAV_NEWS queues the request, so the adapter set
        // in the response callback can lay out rows at once; without a layout manager RecyclerView
        // draws nothing.
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rec_news_fav.setLayoutManager(layoutManager);
        GET_FAV_NEWS();
    }

    /**
     * Fills the list from getfavprivatenews. Items are not zoomable and the list has no search, so
     * News_Adapter gets no image view or empty view.
     */
    private void GET_FAV_NEWS() {
        // Final because the anonymous getParams below reads it; Volley calls getParams when it
        // sends the request, so the user id and session token are read at that point.
        final Shaved_shared_preferences prefs = new Shaved_shared_preferences(this);
        startProgressDialog();
        StringRequest request = new StringRequest(Request.Method.POST, Const.URL_privatenews_Fav, response -> {
            // The dialog is closed before parsing, so a JSONException caught below cannot leave it
            // open.
            stopProgressDialog();
            try {
                JSONObject answer = new JSONObject(response);
                String ReturnCode = answer.optString("ReturnCode"), ReturnMessage = answer.optString("ReturnMessage");
                // ReturnCode "1" and "2" both count as success; -5 or an "Authentication failed"
                // message ends the session, and any other code only shows ReturnMessage.
                if (ReturnCode.equalsIgnoreCase("1") || ReturnCode.equalsIgnoreCase("2")) {
                    ArrayList<News> news = new ArrayList<>();
                    // getJSONArray throws when PrivateNews is missing, and the catch below only
                    // prints the trace, so the screen stays empty.
                    JSONArray items = answer.getJSONArray("PrivateNews");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        // Every field uses optString, so a missing key becomes "" instead of
                        // failing the item; ImagePath is appended to a fixed base address, so a
                        // missing path leaves the base alone.
                        news.add(new News(item.optString("EncryptedNewsId"), item.optString("NewsId"), item.optString("Title"),
                                item.optString("PublishDate"), item.optString("PublishTime"), "https://portal.example/" + item.optString("ImagePath"),
                                item.optString("Content"), item.optString("IsFavorite"), item.optString("Location"),
                                item.optString("County"), item.optString("ShareLink")));
                    }
                    // The adapter is attached only after the whole array is parsed, so an
                    // exception partway through leaves no partial list on screen.
                    news_fav_adapter = new News_Adapter(news, this, null, rec_news_fav, null);
                    rec_news_fav.setAdapter(news_fav_adapter);
                } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                    Toast.makeText(this, "Session Expired", Toast.LENGTH_LONG).show();
                    logout_app();
                } else {
                    Toast.makeText(this, "" + ReturnMessage, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> stopProgressDialog()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("FollowerId", "" + prefs.get_EncryptedUserId());
                params.put("SessionToken", "" + prefs.get_EncryptedSessionToken());
                // One fixed range, items 1 to 500, is asked for; no further pages are loaded.
                params.put("StartIndex", "1");
                params.put("EndIndex", "500");
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppController.getInstance().hideKeyboard(this);
    }
}
