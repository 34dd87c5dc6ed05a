/*
 * Fetches one notification item from the server and shows it. onCreate reads the PushID from
 * shared preferences and binds the views. Only when AppController reports the device online does
 * it call GET_DETAIL, which posts the id and hands the named object of the answer to show.
 * Subclasses fix the layout, URL and JSON keys through the constructor, and may override show to
 * fill extra views after calling super.show. Back, whether from the menu icon or the system,
 * starts DashBoard and finishes this screen.
 */
package com.obrenex.notifications;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.adapter.AdapterRequest;
import com.obrenex.base.BaseActivity;
import com.obrenex.common.Shaved_shared_preferences;
import com.obrenex.startscreen.DashBoard;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen the four notification screens share: one item, by the id in the stored PushID, posted
 * under IdKey to URL; the answer's DetailKey object fills the title, the date (DateKey and TimeKey)
 * and the content (ContentKey). Notifications_Adapter stores the id as the PushID before it opens the screen
 * and finishes DashBoard, so Back opens DashBoard again.
 */
abstract class NotificationDetail extends BaseActivity {

    /**
     * Each of these is set once by a subclass constructor; IdKey names the request parameter and
     * the other keys name fields in the server's JSON answer.
     */
    private final int layout;
    private final String URL, IdKey, DetailKey, DateKey, TimeKey, ContentKey;
    ImageView menu_back;
    TextView tv_title, tv_date, tv_content;
    Shaved_shared_preferences shaved_shared_preferences;
    String PushID = "";

    NotificationDetail(int layout, String URL, String IdKey, String DetailKey, String DateKey, String TimeKey,
                       String ContentKey) {
        this.layout = layout;
        this.URL = URL;
        this.IdKey = IdKey;
        this.DetailKey = DetailKey;
        this.DateKey = DateKey;
        this.TimeKey = TimeKey;
        this.ContentKey = ContentKey;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain menu_back, tv_title, tv_date and tv_content, because
        // setOnClickListener and show use these views without null checks.
        setContentView(layout);
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        PushID = shaved_shared_preferences.get_PushID();

        menu_back = (ImageView) findViewById(R.id.menu_back);
        // The activity itself is the listener, so the tap arrives in onClick below.
        menu_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_content = (TextView) findViewById(R.id.tv_content);

        // When offline, only a toast appears and the views stay empty; nothing retries later.
        if (AppController.getInstance().isOnline()) {
            GET_DETAIL();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    private void GET_DETAIL() {
        startProgressDialog();
        Map<String, String> params = new HashMap<String, String>();
        // Prefixing with "" turns a null PushID into the text "null" rather than a null map value.
        params.put(IdKey, "" + PushID);
        AdapterRequest.SEND_SERVER(this, URL, params, new AdapterRequest.Success() {
            @Override
            public void done(JSONObject response) throws JSONException {
                // getJSONObject throws JSONException when DetailKey is missing or not an object;
                // show is then skipped and the exception leaves done for SEND_SERVER to deal with.
                show(response.getJSONObject(DetailKey));
            }
        }, new Runnable() {
            @Override
            public void run() {
                // The Runnable given to SEND_SERVER closes the progress dialog started at the top
                // of GET_DETAIL.
                stopProgressDialog();
            }
        });
    }

    void show(JSONObject detail) {
        tv_title.setText(detail.optString("Title"));
        // optString yields "" for a missing key, so a missing time leaves the date followed by a
        // single space.
        tv_date.setText(detail.optString(DateKey) + " " + detail.optString(TimeKey));
        tv_content.setText(detail.optString(ContentKey));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Starts DashBoard anew instead of returning to an earlier screen, then finishes this one;
        // the fade pair replaces the default transition.
        startActivity(new Intent(getApplicationContext(), DashBoard.class));
        finish();
        overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
    }
}
