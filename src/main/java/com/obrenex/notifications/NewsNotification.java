package com.obrenex.notifications;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.base.BaseActivity;
import com.obrenex.common.Const;
import com.obrenex.common.Shaved_shared_preferences;
import com.obrenex.startscreen.DashBoard;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One private news item (NewsId = the stored PushID) from getprivatenewsdetail.
 * Notifications_Adapter stores the id as the PushID before it opens this screen and finishes
 * DashBoard, so Back opens DashBoard again.
 */
public class NewsNotification extends BaseActivity {

    String TAG = "NewsNotification";
    ImageView menu_back;
    TextView tv_title, tv_date, tv_content;
    Shaved_shared_preferences shaved_shared_preferences;
    String EncryptedSessionToken = "", EncryptedUserId = "", PushID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();
        PushID = shaved_shared_preferences.get_PushID();

        menu_back = (ImageView) findViewById(R.id.menu_back);
        menu_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_content = (TextView) findViewById(R.id.tv_content);

        if (AppController.getInstance().isOnline()) {
            GET_NEWS();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    private void GET_NEWS() {
        startProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST, Const.URL_privatenewsdetail,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, response);
                        try {
                            JSONObject jObj = new JSONObject(response);
                            String ReturnCode = "", ReturnMessage = "";
                            if (jObj.has("ReturnCode"))
                                ReturnCode = jObj.getString("ReturnCode");
                            if (jObj.has("ReturnMessage"))
                                ReturnMessage = jObj.getString("ReturnMessage");

                            if (ReturnCode.equalsIgnoreCase("1") || ReturnMessage.contains("success") || ReturnMessage.contains("Success")) {
                                JSONObject detail = jObj.getJSONObject("PrivateNewsDetail");
                                tv_title.setText(detail.optString("Title"));
                                tv_date.setText(detail.optString("PublishDate") + " " + detail.optString("PublishTime"));
                                tv_content.setText(detail.optString("Content"));
                            } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_LONG).show();
                                        logout_app();
                                    }
                                }, 1000);
                            } else {
                                Toast.makeText(getApplicationContext(), "" + ReturnMessage, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        stopProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("FollowerId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                params.put("NewsId", "" + PushID);
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(strReq);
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
        startActivity(new Intent(getApplicationContext(), DashBoard.class));
        finish();
        overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
    }
}
