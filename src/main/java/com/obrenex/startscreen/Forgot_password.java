/*
 * Runs the forgot-password screen: the user types an email, taps submit, and the trimmed address
 * is checked locally before being POSTed as a form field named Email. The click handler checks
 * connectivity, then FORGET_SERVER validates and checks connectivity again before
 * SEND_SERVER_FORGET queues a Volley request. The reply's ReturnMessage is shown as a toast. The
 * EMAIL field is shared state: it is written during validation and read later, when Volley builds
 * the request body.
 */
package com.obrenex.startscreen;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Forgot_password extends BaseActivity {

    /**
     * Holds the trimmed input; getParams reads it when the queued request is sent, so it must be
     * assigned before the request is added to the queue.
     */
    EditText ed_email;
    ImageView menu_back,img_verfy;
    String EMAIL = "";
    Button btn_submit;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9._-]+\\.+[a-zA-Z0-9._-]+";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // Must follow setContentView, because findViewById only finds views in the layout that has
        // been set.
        intilize();
    }

    private void intilize() {
        ed_email = (EditText) findViewById(R.id.ed_email_id);
        menu_back = (ImageView) findViewById(R.id.img_back);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        img_verfy = (ImageView) findViewById(R.id.img_veryfy);

        menu_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new SignIn screen rather than returning to an earlier one, and finish
                // removes this screen from the back stack.
                Intent Back = new Intent(getApplicationContext(),SignIn.class);
                startActivity(Back);
                finish();
                // Called right after finish so the down animations replace the default exit
                // transition.
                overridePendingTransition(R.anim.down, R.anim.down_);
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed check only shows a toast, and neither validation nor a request is
                // attempted.
                if (AppController.getInstance().isOnline()) {

                    FORGET_SERVER();

                } else {
                    AppController.getInstance().Toast("No Internet Connection");
                }
            }
        });

    }


    /*********
     * SEND  EMAIL  TO SERVER FOR VALIDATION
     ********/

    private void SEND_SERVER_VERIFY() {
        startProgressDialog();

        StringRequest strreq = new StringRequest(Request.Method.POST,  "https://members.example/apis/1/user/ValidateEmail",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("unique_id_response", response);
                        try {

                            JSONObject jsonobject = new JSONObject(response);

                            String ReturnCode = "";
                            String ReturnMessage = "";

                            if (jsonobject.has("ReturnCode")) {
                                ReturnCode = jsonobject.getString("ReturnCode");
                            }
                            if (jsonobject.has("ReturnMessage")) {
                                ReturnMessage = jsonobject.getString("ReturnMessage");
                            }


                            if (ReturnCode.equalsIgnoreCase("1")) {


                                stopProgressDialog();
                                img_verfy.setVisibility(View.VISIBLE);
                                img_verfy.setImageResource(R.drawable.tick);

                            } else {

                                stopProgressDialog();
                                img_verfy.setVisibility(View.VISIBLE);
                                img_verfy.setImageResource(R.drawable.close_red);

                                AppController.getInstance().Toast("" + ReturnMessage);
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
                params.put("Email", "" + EMAIL);
                Log.e("URL_ValidateEmail_PRMS", "" + params);

                return params;
            }
        };
        // Volley uses this as both connect and read timeout; the policy allows one retry with
        // backoff factor 1.
        int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strreq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(strreq);

    }


    /*
     * EMAIL VALIDATION BEFORE FORGET REQUEST      */

    private void FORGET_SERVER() {

        // Gathers validation errors so that one branch at the end decides whether anything is
        // sent.
        Boolean cancel = false;
        EMAIL =  ed_email.getText().toString().trim();

        // The empty check comes first, so a blank field gets the R.string.email error instead of
        // the invalid-format one.
        if (EMAIL.equalsIgnoreCase("")) {
            cancel = true;
            ed_email.setError(getString(R.string.email));

        } else if (!EMAIL.matches(emailPattern)) {
            cancel = true;
            // setError shows the message inline on the field, and no request is made.
            ed_email.setError(getString(R.string.invalid_email));

        }

        if (!cancel) {
            if (AppController.getInstance().isOnline()) {
                // Connectivity is checked a second time here, after the input has passed
                // validation.
                SEND_SERVER_FORGET();

            } else {
                AppController.getInstance().Toast(
                        "No Internet Connection");
            }

        }
    }


    /*********
     * SEND  FORGET  PARAMS TO SERVER
     ********/

    private void SEND_SERVER_FORGET() {
        startProgressDialog();

        StringRequest strreq = new StringRequest(Request.Method.POST, "https://members.example/apis/1/user/forgotpassword",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("Forget_response", response);
                        try {
                            JSONObject jsonobject = new JSONObject(response);
                            stopProgressDialog();

                            String ReturnCode;
                            String ReturnMessage;

                            // Missing keys fall back to "" so the comparison below never sees
                            // null; only ReturnCode "1" (any case) takes the first branch.
                            if (jsonobject.has("ReturnCode")) {
                                ReturnCode = jsonobject.getString("ReturnCode");
                            } else {
                                ReturnCode = "";
                            }
                            if (jsonobject.has("ReturnMessage")) {
                                ReturnMessage = jsonobject.getString("ReturnMessage");
                            } else {
                                ReturnMessage = "";
                            }

                            // Both branches show the same long toast, e.g.
                            // {"ReturnCode":"0","ReturnMessage":"Not found"} shows "Not found",
                            // and a reply without ReturnMessage shows an empty toast.
                            if (ReturnCode.equalsIgnoreCase("1")) {

                                Toast.makeText(getApplicationContext(), "" + ReturnMessage, Toast.LENGTH_LONG).show();

                            } else {


                                Toast.makeText(getApplicationContext(), "" + ReturnMessage, Toast.LENGTH_LONG).show();
                            }

                            stopProgressDialog();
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
        }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Email", "" + EMAIL);
                return params;
            }

        };

        int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strreq.setRetryPolicy(policy);
        // Volley delivers the callbacks on the main thread, which is why they update views and
        // show toasts directly.
        AppController.getInstance().addToRequestQueue(strreq);

    }

    /**
     * Only defers to the default, so system back just closes this screen, with no new SignIn and
     * no custom animation as with img_back.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
