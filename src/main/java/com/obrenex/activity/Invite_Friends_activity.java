package com.obrenex.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Invites a friend by name and email through sendfriendinvitation, then closes on success.
 */
public class Invite_Friends_activity extends BaseActivity {

    ImageView menu_back;
    EditText ed_name, ed_email;
    Button btn_invite;
    String NAME = "", EMAIL = "";
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9._-]+\\.+[a-zA-Z0-9._-]+";
    Shaved_shared_preferences shaved_shared_preferences;
    String EncryptedSessionToken = "", EncryptedUserId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();

        menu_back = (ImageView) findViewById(R.id.menu_back);
        menu_back.setOnClickListener(this);
        ed_name = (EditText) findViewById(R.id.ed_name);
        ed_email = (EditText) findViewById(R.id.ed_email);
        btn_invite = (Button) findViewById(R.id.btn_invite);
        btn_invite.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_back:
                onBackPressed();
                break;
            case R.id.btn_invite:
                INVITE();
                break;
        }
    }

    private void INVITE() {
        NAME = ed_name.getText().toString().trim();
        EMAIL = ed_email.getText().toString().trim();
        if (EMAIL.equalsIgnoreCase("")) {
            ed_email.setError(getString(R.string.email));
        } else if (!EMAIL.matches(emailPattern)) {
            ed_email.setError(getString(R.string.invalid_email));
        } else if (AppController.getInstance().isOnline()) {
            SEND_INVITATION();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    private void SEND_INVITATION() {
        startProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST, Const.URL_Invitation,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("SEND_INVITATION", response);
                        try {
                            JSONObject jObj = new JSONObject(response);
                            String ReturnCode = "", ReturnMessage = "";
                            if (jObj.has("ReturnCode"))
                                ReturnCode = jObj.getString("ReturnCode");
                            if (jObj.has("ReturnMessage"))
                                ReturnMessage = jObj.getString("ReturnMessage");

                            if (ReturnCode.equalsIgnoreCase("1") || ReturnMessage.contains("success") || ReturnMessage.contains("Success")) {
                                Toast.makeText(getApplicationContext(), "" + ReturnMessage, Toast.LENGTH_LONG).show();
                                finish();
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
                params.put("Name", "" + NAME);
                params.put("Email", "" + EMAIL);
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(strReq);
    }
}
