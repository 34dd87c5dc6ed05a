/*
 * Runs the sign-in screen. It validates the typed email and password, posts them to the login
 * endpoint along with this device's ID and push token, and on success copies the returned user
 * profile into Shaved_shared_preferences before opening the next screen. The fields EMAIL and PASS
 * are filled by LOGIN_SERVER and read back later, when Volley builds the POST body, so validation
 * must run before SEND_SERVER_LOGIN. The rememberUnchecked flag is shared by the checkbox handler
 * and the success path, and decides whether the email is kept for the next visit. Back navigation
 * and the sign-up link both replace this activity with another screen.
 */
package com.obrenex.startscreen;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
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
import com.obrenex.menu_fragment.MyProfile;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignIn extends BaseActivity {
    /**
     * Used as a suffix in the log tags, so the messages from this screen carry the full class
     * name.
     */
    String TAG = SignIn.class.getName();
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9._-]+\\.+[a-zA-Z0-9._-]+";
    EditText ed_email, ed_psw;
    ImageView menu_back, img_show_psw, img_check_rem;
    TextView tv_forget_span, already;
    Button btn_login;

    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * The rememberUnchecked flag is inverted: false means the remember-me box counts as checked.
     * The passwordHidden flag tracks whether the password field is currently masked, so the eye
     * icon knows which way to toggle.
     */
    Boolean rememberUnchecked, passwordHidden;
    /**
     * These hold the values captured by the last validation, and getParams reads them when the
     * request body is built.
     */
    String EMAIL = "", PASS = "";
    /**
     * DeviceToken, DeviceType and DeviceId go into every login request with the credentials.
     */
    String DeviceToken = "";
    String DeviceType = "Android";
    String DeviceId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        // ANDROID_ID is a per-device identifier from the system settings provider, and it is sent
        // to the server as DeviceId.
        DeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.e("DeviceId", "--" + DeviceId);
        // Getting the push token can throw, for example before the messaging service is ready. The
        // exception is only printed, and DeviceToken keeps its previous value.
        try {
            DeviceToken = FirebaseInstanceId.getInstance().getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // getToken can also return null without throwing. A fixed non-null string is put in its
        // place, so the DeviceToken parameter is never the text "null".
        if (DeviceToken == null) {
            DeviceToken = "nurxxxxtretrell";
        }

        // This must run after the preferences object is created, because intilize reads the saved
        // remember value from it.
        intilize();
    }

    // find View by id
    private void intilize() {
        // The flags are reset here so the checkbox and eye handlers start from a known state: the
        // box checked and the password masked.
        rememberUnchecked = false;
        passwordHidden = true;
        tv_forget_span = (TextView) findViewById(R.id.tv_forget_span);
        already = (TextView) findViewById(R.id.already);
        menu_back = (ImageView) findViewById(R.id.menu_back);
        btn_login = (Button) findViewById(R.id.btn_login);
        img_check_rem = (ImageView) findViewById(R.id.img_check_Rem);
        ed_psw = (EditText) findViewById(R.id.ed_psw);
        ed_email = (EditText) findViewById(R.id.ed_email);
        img_show_psw = (ImageView) findViewById(R.id.img_show_psw);

        // The activity itself is the click listener for these four views, and onClick tells them
        // apart by view id.
        menu_back.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_forget_span.setOnClickListener(this);
        already.setOnClickListener(this);
        Log.e("sessionnn", "" + shaved_shared_preferences.get_Remember());
        // A non-empty saved value is the email remembered from the last successful login. It is
        // prefilled, the cursor is moved to its end, and the box is shown checked to match
        // rememberUnchecked staying false.
        if (!shaved_shared_preferences.get_Remember().equalsIgnoreCase("")) {

            String remember = shaved_shared_preferences.get_Remember();
            ed_email.setText(remember);
            ed_email.setSelection(ed_email.getText().length());
            img_check_rem.setImageResource(R.drawable.checkbox_selected);
            rememberUnchecked = false;
        }

        // The keyboard's Done action on the password field runs the same path as tapping the login
        // button. Returning true consumes the action, and any other action falls through to
        // default handling.
        ed_psw.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    btn_login.callOnClick();
                    return true;
                }
                return false;
            }
        });
        // underline the forgot password link
        tv_forget_span.setPaintFlags(tv_forget_span.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Each tap flips between masked and plain text and swaps the eye icon to match.
        img_show_psw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (passwordHidden) {

                    // show password
                    ed_psw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Changing the transformation method resets the cursor, so it is moved back to
                    // the end of the text after each switch.
                    ed_psw.setSelection(ed_psw.getText().length());
                    img_show_psw.setImageResource(R.drawable.eye);
                    passwordHidden = false;
                } else {
                    // hide password
                    ed_psw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ed_psw.setSelection(ed_psw.getText().length());
                    img_show_psw.setImageResource(R.drawable.hide);
                    passwordHidden = true;
                }
            }
        });

        // Each tap inverts rememberUnchecked and updates the checkbox image. The value is only
        // read when a login succeeds.
        img_check_rem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rememberUnchecked) {
                    img_check_rem.setImageResource(R.drawable.checkbox_selected);
                    rememberUnchecked = false;
                } else {
                    img_check_rem.setImageResource(R.drawable.checkbox_unfilled);
                    rememberUnchecked = true;
                }
            }
        });
        // The label is replaced with this text and underlined again through a span, on top of the
        // paint flag set above.
        SpannableString content = new SpannableString("Forgot Password?");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        tv_forget_span.setText(content);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Only the views registered with setOnClickListener(this) reach this method, so the
        // default case is never reached by them.
        switch (v.getId()) {
            case R.id.menu_back:
                // The back arrow behaves like the system back key: it opens Switch_Screen and
                // finishes this activity.
                intent = new Intent(getApplicationContext(), Switch_Screen.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.down, R.anim.down_);
                break;
            case R.id.btn_login:
                LOGIN_SERVER();
                break;
            case R.id.tv_forget_span:
                // The forgot-password screen is opened without finish, so pressing back there
                // returns to this sign-in screen.
                intent = new Intent(getApplicationContext(), Forgot_password.class);
                startActivity(intent);
                overridePendingTransition(R.anim.down, R.anim.down_);
                break;
            case R.id.already:
                // The sign-up link replaces this activity rather than stacking on top of it.
                intent = new Intent(getApplicationContext(), SignUp.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.down, R.anim.down_);
                break;
            default:
                break;
        }
    }

    /**
     * Both fields are checked independently, so an empty email and a short password are flagged
     * together in one pass. The request is sent only if neither check failed and the device is
     * online.
     */
    private void LOGIN_SERVER() {
        Boolean cancel = false;
        // The email is trimmed but the password is not, so spaces around a password count toward
        // its length and are sent as typed.
        EMAIL = ed_email.getText().toString().trim();
        PASS = ed_psw.getText().toString();
        // Empty input gets the "missing" message, and only non-empty input is tested against the
        // pattern, so each field shows at most one error.
        if (EMAIL.equalsIgnoreCase("")) {
            ed_email.setError(getString(R.string.email));
            cancel = true;
        } else if (!EMAIL.matches(emailPattern)) {
            ed_email.setError(getString(R.string.invalid_email));
            cancel = true;
        }
        if (PASS.equalsIgnoreCase("")) {
            ed_psw.setError(getString(R.string.pass));
            cancel = true;
        } else if (PASS.length() < 8) {
            ed_psw.setError(getString(R.string.invalid_pass));
            cancel = true;

        }

        if (!cancel) {
            Log.e("asm" + TAG, "---" + EMAIL);

            // With no connection the user only sees a toast, and no request or progress dialog is
            // started.
            if (AppController.getInstance().isOnline()) {
                SEND_SERVER_LOGIN();
            } else {
                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds a form POST with the credentials and device details, and queues it on the app-wide
     * Volley queue. The response is handled on the main thread, which is why the callbacks can
     * touch views and start activities.
     */
    private void SEND_SERVER_LOGIN() {
        // The dialog is shown before queueing and is dismissed in the success, failure and error
        // paths alike.
        startProgressDialog();
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, "https://app.example/apis/1/user/login",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("asm_login" + TAG + "-Response-", response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String ReturnCode = "";
                            String ReturnMessage = "";

                            // Missing keys leave these as empty strings. A response without
                            // ReturnCode therefore falls into the failure branch below.
                            if (jsonObject.has("ReturnCode")) {
                                ReturnCode = jsonObject.getString("ReturnCode");
                            }
                            if (jsonObject.has("ReturnMessage")) {
                                ReturnMessage = jsonObject.getString("ReturnMessage");
                            }


                            // Only a ReturnCode of "1" counts as success. Any other value shows
                            // the server's ReturnMessage as a toast, and that toast is blank if
                            // the message is absent.
                            if (ReturnCode.equalsIgnoreCase("1")) {
                                stopProgressDialog();
                                // UserDetail is required. If it is missing, getJSONObject throws,
                                // the catch below swallows the error, and no preferences are
                                // written and no navigation happens.
                                JSONObject object = jsonObject.getJSONObject("UserDetail");
                                String FirstName = "";
                                String MI = "";
                                String LastName = "";
                                String Title = "";
                                String MobileNumber = "";
                                String CountryId = "";
                                String StateId = "";
                                String CityName = "";
                                String Zipcode = "";
                                String EncryptedSessionToken = "";
                                String EncryptedFollowerId = "";
                                String IsHeadlineNotify = "";
                                String IsNewsNotify = "";
                                String IsEventNotify = "";
                                String IsSkip = "";
                                String ISDCode = "";
                                String IsEmailVerified = "";
                                String AddressLine1 = "";
                                String AddressLine2 = "";

                                // Every profile field is optional, and any key the server leaves
                                // out is stored as an empty string.
                                if (object.has("FirstName")) {
                                    FirstName = object.getString("FirstName");
                                }
                                if (object.has("MI")) {
                                    MI = object.getString("MI");
                                }

                                if (object.has("LastName")) {
                                    LastName = object.getString("LastName");
                                }
                                if (object.has("Title")) {
                                    Title = object.getString("Title");
                                }
                                if (object.has("MobileNumber")) {
                                    MobileNumber = object.getString("MobileNumber");
                                }
                                if (object.has("CountryId")) {
                                    CountryId = object.getString("CountryId");
                                }
                                if (object.has("StateId")) {
                                    StateId = object.getString("StateId");
                                }
                                if (object.has("CityName")) {
                                    CityName = object.getString("CityName");
                                }
                                if (object.has("AddressLine1")) {
                                    AddressLine1 = object.getString("AddressLine1");
                                }
                                if (object.has("AddressLine2")) {
                                    AddressLine2 = object.getString("AddressLine2");
                                }
                                if (object.has("Zipcode")) {
                                    Zipcode = object.getString("Zipcode");
                                }
                                if (object.has("EncryptedSessionToken")) {
                                    EncryptedSessionToken = object.getString("EncryptedSessionToken");
                                }
                                if (object.has("EncryptedFollowerId")) {
                                    EncryptedFollowerId = object.getString("EncryptedFollowerId");
                                }
                                if (object.has("IsHeadlineNotify")) {
                                    IsHeadlineNotify = object.getString("IsHeadlineNotify");
                                }
                                if (object.has("IsNewsNotify")) {
                                    IsNewsNotify = object.getString("IsNewsNotify");
                                }
                                if (object.has("IsEventNotify")) {
                                    IsEventNotify = object.getString("IsEventNotify");
                                }
                                if (object.has("IsSkip")) {
                                    IsSkip = object.getString("IsSkip");
                                }
                                if (object.has("ISDCode")) {
                                    ISDCode = object.getString("ISDCode");
                                }
                                if (object.has("IsEmailVerified")) {
                                    IsEmailVerified = object.getString("IsEmailVerified");
                                }
                                String BirthMonth = "";
                                String BirthDayName = "";
                                String accupation = "";
                                String Employer = "";
                                String AddressId = "";
                                String latitude = "";
                                String longitude = "";
                                String ProfilePicture = "";
                                String MessageCount = "";
                                String CountryName = "";
                                String StateName = "";
                                String MemberType = "";
                                String ReferralCode = "";
                                String IsFree = "";
                                String UniqueID = "";
                                String NickName = "";

                                if (object.has("BirthMonth")) {
                                    BirthMonth = object.getString("BirthMonth");
                                }
                                if (object.has("BirthDayName")) {
                                    BirthDayName = object.getString("BirthDayName");
                                }
                                // The server key is spelled Accupation, and it must match the
                                // response exactly for the value to be read.
                                if (object.has("Accupation")) {
                                    accupation = object.getString("Accupation");
                                }
                                if (object.has("Employer")) {
                                    Employer = object.getString("Employer");
                                }
                                if (object.has("AddressId")) {
                                    AddressId = object.getString("AddressId");
                                }
                                // The keys Latitude and Longitude are capitalized in the response
                                // but stored in lowercase local variables.
                                if (object.has("Latitude")) {
                                    latitude = object.getString("Latitude");
                                }
                                if (object.has("Longitude")) {
                                    longitude = object.getString("Longitude");
                                }
                                if (object.has("ProfilePic")) {
                                    ProfilePicture = object.getString("ProfilePic");
                                }
                                if (object.has("MessageCount")) {
                                    MessageCount = object.getString("MessageCount");
                                }
                                if (object.has("CountryName")) {
                                    CountryName = object.getString("CountryName");
                                }
                                if (object.has("StateName")) {
                                    StateName = object.getString("StateName");
                                }
                                if (object.has("MemberType")) {
                                    MemberType = object.getString("MemberType");
                                }
                                // StateName is read a second time here with the same key, which
                                // yields the same value as before.
                                if (object.has("StateName")) {
                                    StateName = object.getString("StateName");
                                }
                                // The response key is spelled ReferrelCode, and it is stored
                                // through set_ReferredCode.
                                if (object.has("ReferrelCode")) {
                                    ReferralCode = object.getString("ReferrelCode");
                                }
                                if (object.has("IsFree")) {
                                    IsFree = object.getString("IsFree");
                                }
                                if (object.has("NickName")) {
                                    NickName = object.getString("NickName");
                                }
                                // The server's SCCID value is what gets stored as UniqueID.
                                if (object.has("SCCID")) {
                                    UniqueID = object.getString("SCCID");
                                }

                                // A first name that arrives as the two-character text "" (a pair
                                // of quote marks) is treated as empty.
                                if (FirstName.equalsIgnoreCase("\"\"")) {
                                    FirstName = "";
                                }

                                // format a 10-digit number as (XXX) XXX-XXXX
                                try {
                                    // Only exactly 10 characters are reformatted. For example,
                                    // 1234567890 becomes (123) 456-7890, while 9- or 11-digit
                                    // numbers and empty values are stored unchanged.
                                    if (!MobileNumber.equalsIgnoreCase("")) {
                                        if (MobileNumber.length() == 10) {
                                            MobileNumber = "(" + MobileNumber.substring(0, 3) + ") " + MobileNumber.substring(3, 6) + "-" + MobileNumber.substring(6, 10);
                                        }
                                    }
                                } catch (Exception e) {

                                    e.getMessage();
                                }




                                // Every stored profile value is overwritten from this response, so
                                // data from a previous account does not carry over. The typed
                                // email and password are stored as entered, not as returned.
                                shaved_shared_preferences.set_Profile(ProfilePicture);
                                shaved_shared_preferences.set_Email(EMAIL);
                                shaved_shared_preferences.set_Password(PASS);
                                shaved_shared_preferences.set_FirstName(FirstName);
                                shaved_shared_preferences.set_MName(MI);
                                shaved_shared_preferences.set_LastName(LastName);
                                shaved_shared_preferences.set_Title(Title);
                                shaved_shared_preferences.set_MobileNumber(MobileNumber);
                                shaved_shared_preferences.set_CountryId(CountryId);
                                shaved_shared_preferences.set_StateId(StateId);
                                shaved_shared_preferences.set_CityName(CityName);
                                shaved_shared_preferences.set_AddressLine1(AddressLine1);
                                shaved_shared_preferences.set_AddressLine2(AddressLine2);
                                shaved_shared_preferences.set_Zipcode(Zipcode);

                                shaved_shared_preferences.set_NickName(NickName);
                                shaved_shared_preferences.set_IsFree(IsFree);
                                shaved_shared_preferences.set_UniqueID(UniqueID);
                                shaved_shared_preferences.set_MemberType(MemberType);
                                shaved_shared_preferences.set_ReferredCode(ReferralCode);
                                shaved_shared_preferences.set_EncryptedSessionToken(EncryptedSessionToken);
                                shaved_shared_preferences.set_EncryptedUserId(EncryptedFollowerId);
                                shaved_shared_preferences.set_News(IsNewsNotify);
                                shaved_shared_preferences.set_IsEventNotify(IsEventNotify);
                                shaved_shared_preferences.set_IsSkip(IsSkip);
                                shaved_shared_preferences.set_ISDCode(ISDCode);
                                shaved_shared_preferences.set_IsEmailVerified(IsEmailVerified);
                                shaved_shared_preferences.set_BirthMonth(BirthMonth);
                                shaved_shared_preferences.set_BirthDayName(BirthDayName);
                                shaved_shared_preferences.set_Accupation(accupation);
                                shaved_shared_preferences.set_Employer(Employer);
                                shaved_shared_preferences.set_AddressId(AddressId);
                                shaved_shared_preferences.set_Latitude(latitude);
                                shaved_shared_preferences.set_Longitude(longitude);
                                shaved_shared_preferences.set_StateName(StateName);
                                shaved_shared_preferences.set_CountryName(CountryName);
                                shaved_shared_preferences.set_MessageCount(MessageCount);


                                // On Android, getString returns the text "null" for a JSON null.
                                // In that case the stored coordinates are overwritten with "0.00",
                                // so later readers get a number.
                                if (latitude.equalsIgnoreCase("null"))
                                    shaved_shared_preferences.set_Latitude("0.00");
                                if (longitude.equalsIgnoreCase("null"))
                                    shaved_shared_preferences.set_Longitude("0.00");

                                // Both branches mark the user as logged in. The only difference is
                                // whether the email is kept to prefill this screen next time (box
                                // checked) or the saved value is cleared (box unchecked).
                                if (!rememberUnchecked) {
                                    shaved_shared_preferences.set_Remember(EMAIL);
                                    shaved_shared_preferences.set_user_login(1);
                                } else {
                                    shaved_shared_preferences.set_Remember("");
                                    shaved_shared_preferences.set_user_login(1);
                                }

                                // incomplete address opens the profile screen first
                                Intent intent;
                                if (AddressLine1.equalsIgnoreCase("") || CityName.equalsIgnoreCase("") || Zipcode.equalsIgnoreCase("")) {
                                    intent = new Intent(getApplicationContext(), MyProfile.class);
                                    intent.putExtra("openProfile", "1");
                                    startActivity(intent);
                                    finish();
                                    overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
                                } else {
                                    intent = new Intent(getApplicationContext(), DashBoard.class);
                                    startActivity(intent);
                                    finish();
                                    // finishAffinity also closes the activities below this one in
                                    // the task, so back from the dashboard does not return to the
                                    // start screens.
                                    finishAffinity();
                                    overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
                                }
                                // The toast uses the application context, so it still shows while
                                // this activity is finishing.
                                Toast.makeText(getApplicationContext(), "" + ReturnMessage, Toast.LENGTH_LONG).show();

                            } else {
                                stopProgressDialog();
                                Toast.makeText(getApplicationContext(), "" + ReturnMessage, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            // A malformed body is only printed to the log. The user gets no
                            // message, and the dialog is still closed by the next line.
                            e.printStackTrace();
                        }
                        // This runs after every parse outcome, including a JSONException thrown
                        // partway through the success branch, so the dialog never stays open.
                        stopProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On network or HTTP failure the dialog is closed and the error is only logged.
                // The user sees no toast and can tap login again.
                stopProgressDialog();
                Log.e("asm_login_erro" + TAG + "-Response-", "" + error.getMessage());
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Email", "" + EMAIL);
                params.put("Password", "" + PASS);
                params.put("DeviceToken", "" + DeviceToken);
                params.put("DeviceType", "" + DeviceType);
                params.put("DeviceId", "" + DeviceId);
                Log.e("prmms", "" + params.keySet());
                return params;
            }
        };

        // This policy is the same as Volley's default timeout, retry count and backoff, set
        // explicitly on the request.
        int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // The request goes on the queue shared through AppController rather than a new queue per
        // login.
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), Switch_Screen.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.outside, R.anim.outside_);
    }
}
