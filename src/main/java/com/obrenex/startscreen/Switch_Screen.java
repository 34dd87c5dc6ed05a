/*
 * Shows the start screen, which has a styled intro sentence and three buttons: log in, sign up and
 * skip. Clicks reach onClick, which opens SignIn or SignUp. For skip, when AppController reports a
 * connection, onClick calls SEND_SERVER_REGISTER. That method posts a signup form with empty user
 * fields, IsSkip and the device id, token and type gathered in onCreate. On ReturnCode 1 it stores
 * the returned session token and a few flags in Shaved_shared_preferences, blanks the rest of the
 * profile, and opens SkipDashBoard after 500 ms. Every response and error path stops the progress
 * dialog that was started before the request.
 */
package com.obrenex.startscreen;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.base.BaseActivity;
import com.obrenex.common.Shaved_shared_preferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Switch_Screen extends BaseActivity {
    String TAG = "Skip_Screen";
    TextView text, skip, btn_login, btn_sign_up;
    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * getParams sends IsSkip, DeviceToken, DeviceType and DeviceId. onResponse declares locals
     * named ISDCode and IsSkip that shadow these fields, so values parsed from the server never
     * change them, and IsSkip is always sent as "true".
     */
    String ISDCode = "+1", IsSkip = "true", DeviceToken = "", DeviceType = "Android", DeviceId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before intialize looks up its views, or findViewById returns
        // null.
        setContentView(R.layout.activity_skip);
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        // A per-device identifier from the system settings, sent as DeviceId in the signup form.
        DeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // If the Firebase token lookup throws, DeviceToken keeps its empty default. If it returns
        // null, getParams sends the text "null", because "" + null concatenates to that string.
        try {
            DeviceToken = FirebaseInstanceId.getInstance().getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("SETDeviceId", "--" + DeviceId);
        Log.e("SETDeviceToken", "--" + DeviceToken);
        intialize();
    }

    /**
     * Binds the views, routes all three button clicks to this activity's onClick, and builds the
     * intro text with one run in bold base_red.
     */
    private void intialize() {
        skip = (TextView) findViewById(R.id.skip);
        text = (TextView) findViewById(R.id.text);
        btn_sign_up = (TextView) findViewById(R.id.btn_sign_up);
        btn_login = (TextView) findViewById(R.id.btn_login);
        // Passing this works because the activity overrides onClick below. The three views share
        // that one handler, which tells them apart by view id.
        skip.setOnClickListener(this);
        btn_sign_up.setOnClickListener(this);
        btn_login.setOnClickListener(this);

        int color1 = getResources().getColor(R.color.base_red);
        ForegroundColorSpan fcs1 = new ForegroundColorSpan(color1);
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
        // The builder is new, so start is 0 and the offsets below are plain indices into the
        // appended sentence.
        int start = ssBuilder.length();
        ssBuilder.append("" + "The Sikh Chamber of Commerce (SCC) is a non-profit organization comprised of a cross section of Sikh American professionals, businesses and students.");
        // end is 34, so the spans cover indices 4 to 33: the 30 characters that follow the
        // four-character leading word and its space. If the sentence changes, these offsets must
        // be recounted by hand.
        int end = 34 + start;
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the range from taking on
        // the color.
        ssBuilder.setSpan(
                fcs1, // Span to add
                start + 4, // Start of the span (inclusive)
                end, // End of the span (exclusive)
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A second span over the same range makes that run bold as well as red.
        ssBuilder.setSpan(new StyleSpan(Typeface.BOLD),
                start + 4, // Start of the span (inclusive)
                end, // End of the span (exclusive)
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(ssBuilder);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Login opens SignIn with no connectivity check, unlike sign up and skip.
            case R.id.btn_login:
                startActivity(new Intent(getApplicationContext(), SignIn.class));
                // finish drops this screen, so Back from the next screen does not come back here.
                // overridePendingTransition is called right after startActivity and finish so that
                // it applies to this switch.
                finish();
                overridePendingTransition(R.anim.up, R.anim.up_);
                break;
            case R.id.btn_sign_up:
                // Without a connection the user stays on this screen and sees a toast.
                if (AppController.getInstance().isOnline()) {
                    startActivity(new Intent(getApplicationContext(), SignUp.class));
                    finish();
                    overridePendingTransition(R.anim.up, R.anim.up_);
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.skip:
                if (AppController.getInstance().isOnline()) {
                    SEND_SERVER_REGISTER();
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Shows the progress dialog before queuing the request. The success, failure, parse-error and
     * network-error paths below each stop the dialog again.
     */
    private void SEND_SERVER_REGISTER() {
        startProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://app.example/apis/1/user/signup", new Response.Listener<String>() {
            // Volley delivers this callback on the main thread, so it can show toasts and start
            // activities directly.
            @Override
            public void onResponse(String response) {
                // The response carries the session token, so only its size is logged
                Log.e("asm_DashResponse-", "length " + response.length());
                try {
                    JSONObject obj = new JSONObject(response);
                    // Every local starts empty, so a key missing from the response leaves "".
                    // ISDCode and IsSkip here shadow the activity fields of the same names.
                    String ReturnCode = "", ReturnMessage = "", FirstName = "", MI = "", LastName = "",
                            MobileNumber = "", CountryId = "", StateId = "", CityName = "", AddressLine1 = "",
                            AddressLine2 = "", Zipcode = "", EncryptedSessionToken = "", EncryptedFollowerId = "",
                            ISDCode = "", IsHeadlineNotify = "",
                            IsNewsNotify = "", IsEventNotify = "", IsSkip = "", IsEmailVerified = "",
                            BirthMonth = "", BirthDayName = "", Accupation = "", Employer = "", AddressId = "", Latitude = "",
                            Longitude = "", ProfilePic = "";
                    if (obj.has("ReturnCode")) {
                        ReturnCode = obj.getString("ReturnCode");
                    }
                    if (obj.has("ReturnMessage")) {
                        ReturnMessage = obj.getString("ReturnMessage");
                    }

                    // Only ReturnCode "1", compared case-insensitively, counts as success. A
                    // missing code stays "" and falls through to the message toast.
                    if (ReturnCode.equalsIgnoreCase("1")) {
                        stopProgressDialog();
                        // getJSONObject throws a JSONException when UserDetail is missing or is
                        // not an object. The catch below then logs the error, the dialog is
                        // stopped, and no navigation happens.
                        JSONObject result_obj = obj.getJSONObject("UserDetail");
                        if (result_obj.has("FirstName")) {
                            FirstName = result_obj.getString("FirstName");
                        }
                        if (result_obj.has("MI")) {
                            MI = result_obj.getString("MI");
                        }
                        if (result_obj.has("LastName")) {
                            LastName = result_obj.getString("LastName");
                        }
                        if (result_obj.has("MobileNumber")) {
                            MobileNumber = result_obj.getString("MobileNumber");
                        }
                        if (result_obj.has("CountryId")) {
                            CountryId = result_obj.getString("CountryId");
                        }
                        if (result_obj.has("StateId")) {
                            StateId = result_obj.getString("StateId");
                        }
                        if (result_obj.has("CityName")) {
                            CityName = result_obj.getString("CityName");
                        }
                        if (result_obj.has("AddressLine1")) {
                            AddressLine1 = result_obj.getString("AddressLine1");
                        }
                        if (result_obj.has("AddressLine2")) {
                            AddressLine2 = result_obj.getString("AddressLine2");
                        }
                        if (result_obj.has("Zipcode")) {
                            Zipcode = result_obj.getString("Zipcode");
                        }
                        if (result_obj.has("EncryptedSessionToken")) {
                            EncryptedSessionToken = result_obj.getString("EncryptedSessionToken");
                        }
                        if (result_obj.has("EncryptedFollowerId")) {
                            EncryptedFollowerId = result_obj.getString("EncryptedFollowerId");
                        }
                        if (result_obj.has("IsHeadlineNotify")) {
                            IsHeadlineNotify = result_obj.getString("IsHeadlineNotify");
                        }
                        if (result_obj.has("IsNewsNotify")) {
                            IsNewsNotify = result_obj.getString("IsNewsNotify");
                        }
                        if (result_obj.has("IsEventNotify")) {
                            IsEventNotify = result_obj.getString("IsEventNotify");
                        }
                        if (result_obj.has("IsSkip")) {
                            IsSkip = result_obj.getString("IsSkip");
                        }
                        if (result_obj.has("ISDCode")) {
                            ISDCode = result_obj.getString("ISDCode");
                        }
                        if (result_obj.has("IsEmailVerified")) {
                            IsEmailVerified = result_obj.getString("IsEmailVerified");
                        }
                        if (result_obj.has("BirthMonth")) {
                            BirthMonth = result_obj.getString("BirthMonth");
                        }
                        if (result_obj.has("BirthDayName")) {
                            BirthDayName = result_obj.getString("BirthDayName");
                        }
                        if (result_obj.has("Accupation")) {
                            Accupation = result_obj.getString("Accupation");
                        }
                        if (result_obj.has("Employer")) {
                            Employer = result_obj.getString("Employer");
                        }
                        if (result_obj.has("AddressId")) {
                            AddressId = result_obj.getString("AddressId");
                        }
                        if (result_obj.has("Latitude")) {
                            Latitude = result_obj.getString("Latitude");
                        }
                        if (result_obj.has("Longitude")) {
                            Longitude = result_obj.getString("Longitude");
                        }
                        if (result_obj.has("ProfilePic")) {
                            ProfilePic = result_obj.getString("ProfilePic");
                        }
                        // Stores a guest profile: the login flag is 0, the skip flags are set, and
                        // the personal, address and birth fields are written as empty strings.
                        // Only the session token, the follower id (stored as the user id), the
                        // news and event notification flags, IsSkip and the email-verified flag
                        // come from the response.
                        shaved_shared_preferences.set_user_login(0);
                        shaved_shared_preferences.set_Skip("true");
                        shaved_shared_preferences.set_Profile("");
                        shaved_shared_preferences.set_Email("");
                        shaved_shared_preferences.set_Password("");
                        shaved_shared_preferences.set_FirstName("");
                        shaved_shared_preferences.set_MName("");
                        shaved_shared_preferences.set_LastName("");
                        shaved_shared_preferences.set_MobileNumber("");
                        shaved_shared_preferences.set_CountryId("");
                        shaved_shared_preferences.set_StateId("");
                        shaved_shared_preferences.set_CityName("");
                        shaved_shared_preferences.set_AddressLine1("");
                        shaved_shared_preferences.set_AddressLine2("");
                        shaved_shared_preferences.set_Zipcode("");
                        shaved_shared_preferences.set_EncryptedSessionToken(EncryptedSessionToken);
                        shaved_shared_preferences.set_EncryptedUserId(EncryptedFollowerId);
                        shaved_shared_preferences.set_News(IsNewsNotify);
                        shaved_shared_preferences.set_IsEventNotify(IsEventNotify);
                        shaved_shared_preferences.set_IsSkip(IsSkip);
                        shaved_shared_preferences.set_ISDCode("");
                        shaved_shared_preferences.set_IsEmailVerified(IsEmailVerified);
                        shaved_shared_preferences.set_BirthMonth("");
                        shaved_shared_preferences.set_BirthDayName("");
                        shaved_shared_preferences.set_Accupation("");
                        shaved_shared_preferences.set_Employer("");
                        shaved_shared_preferences.set_AddressId("");
                        shaved_shared_preferences.set_Latitude("");
                        shaved_shared_preferences.set_Longitude("");
                        shaved_shared_preferences.set_Remember("");
                        // Latitude and Longitude were just stored as "". They become "0.00" only
                        // when the server sends a JSON null, because getString returns that as the
                        // text "null".
                        if (Latitude.equalsIgnoreCase("null")) {
                            shaved_shared_preferences.set_Latitude("0.00");
                        }
                        if (Longitude.equalsIgnoreCase("null")) {
                            shaved_shared_preferences.set_Longitude("0.00");
                        }
                        // The Handler is created on the main thread, so the runnable runs there
                        // 500 ms later. It opens SkipDashBoard and finishes this screen so that
                        // Back does not return to it.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent i = new Intent(getApplicationContext(), SkipDashBoard.class);
                                startActivity(i);
                                finish();
                                overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
                            }
                        }, 500);
                    } else {
                        stopProgressDialog();
                        // Shows the server's ReturnMessage. If that key was absent, the toast is
                        // empty.
                        Toast.makeText(getApplicationContext(), "" + ReturnMessage, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after success, after failure and after a JSONException, so the dialog
                // closes even when the response cannot be parsed. On the success path the dialog
                // was already stopped above.
                stopProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and timeout failures only close the dialog. No message is shown, and the
                // user can tap skip again.
                stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as form fields in the POST body. Name, email, password and
                // phone are always empty, and the "" + prefixes turn a null value into the text
                // "null".
                Map<String, String> params = new HashMap<>();
                params.put("FirstName", "");
                params.put("MI", "");
                params.put("LastName", "");
                params.put("Email", "");
                params.put("Password", "");
                params.put("IsSkip", "" + IsSkip);
                params.put("MobileNumber", "");
                params.put("ISDCode", "");
                params.put("DeviceToken", "" + DeviceToken);
                params.put("DeviceType", "" + DeviceType);
                params.put("DeviceId", "" + DeviceId);
                return params;
            }
        };
        // Volley's 2.5 s timeout; with one retry and a multiplier of 1f the retry waits 5 s.
        int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        // AppController supplies the shared queue, which runs the request off the main thread and
        // delivers the result back to the listeners above.
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(strReq);
    }
}
