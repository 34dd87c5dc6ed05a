package com.obrenex.menu_fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.base.BaseFragment;
import com.obrenex.common.Const;
import com.obrenex.common.Shaved_shared_preferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "Refer A Business": sends a business's name and contact details to refervendor. The name is
 * required, and an email, when given, must look like one.
 */
public class ReferVendor extends BaseFragment {

    String TAG = "ReferVendor";
    EditText business_name, contact_person, business_phone, business_email, comment;
    Button btn_submit;
    String BUSINESS_NAME = "", CONTACT_PERSON = "", PHONE = "", EMAIL = "", COMMENT = "";
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9._-]+\\.+[a-zA-Z0-9._-]+";
    Shaved_shared_preferences shaved_shared_preferences;
    String EncryptedSessionToken = "", EncryptedUserId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_refer_vendor, container, false);
        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();

        business_name = (EditText) view.findViewById(R.id.business_name);
        contact_person = (EditText) view.findViewById(R.id.contact_person);
        business_phone = (EditText) view.findViewById(R.id.business_phone);
        business_email = (EditText) view.findViewById(R.id.business_email);
        comment = (EditText) view.findViewById(R.id.comment);
        btn_submit = (Button) view.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                REFER_VENDOR();
                break;
        }
    }

    private void REFER_VENDOR() {
        BUSINESS_NAME = business_name.getText().toString().trim();
        CONTACT_PERSON = contact_person.getText().toString().trim();
        PHONE = business_phone.getText().toString().trim();
        EMAIL = business_email.getText().toString().trim();
        COMMENT = comment.getText().toString().trim();

        if (BUSINESS_NAME.equalsIgnoreCase("")) {
            business_name.setError("Please enter business name");
        } else if (!EMAIL.equalsIgnoreCase("") && !EMAIL.matches(emailPattern)) {
            business_email.setError(getString(R.string.invalid_email));
        } else if (AppController.getInstance().isOnline()) {
            SEND_REFER_VENDOR();
        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    private void SEND_REFER_VENDOR() {
        baseActivity.startProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST, Const.URL_Refervendor,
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

                            if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), "Session Expired", Toast.LENGTH_LONG).show();
                                        baseActivity.logout_app();
                                    }
                                }, 1000);
                            } else {
                                // Success and failure alike show the server's message.
                                Toast.makeText(getActivity(), "" + ReturnMessage, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        baseActivity.stopProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                baseActivity.stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("FollowerId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                params.put("BusinessName", "" + BUSINESS_NAME);
                params.put("ContactPerson", "" + CONTACT_PERSON);
                params.put("BusinessPhone", "" + PHONE);
                params.put("BusinessEmail", "" + EMAIL);
                params.put("Comment", "" + COMMENT);
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(strReq);
    }
}
