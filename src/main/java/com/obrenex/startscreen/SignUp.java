/*
 * Runs the account sign-up screen. It builds the form, checks the input on the device, posts the
 * registration with Volley, saves the returned profile through Shaved_shared_preferences, sends an
 * email-verification request and then opens the profile screen. Dial codes for the country picker
 * come from the local DateSet table. When that table is empty they are fetched from a common-data
 * endpoint, and the stored rows are turned into two parallel lists, with duplicate codes removed,
 * that feed the spinner adapter. The call order is onCreate, then intilize, then set_data. A tap
 * on the create button runs REGISTER_SERVER, which snapshots the form into string fields that the
 * request's getParams reads later.
 */
package com.obrenex.startscreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.activity.WebActivity;
import com.obrenex.base.BaseActivity;
import com.obrenex.common.Const;
import com.obrenex.common.MaterialSpinner1;
import com.obrenex.common.Shaved_shared_preferences;
import com.obrenex.database.DateSet;
import com.obrenex.menu_fragment.MyProfile;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUp extends BaseActivity {

    /**
     * Used as a suffix after "asm" in the log tags written by this class.
     */
    String TAG = SignUp.class.getName();

    MaterialSpinner1 spinner_code;
    TextView signIn, btn_create,code;
    ImageView menu_back;
    EditText refercode, fname, mname, lname, email, mobile, password, cpassword;
    /**
     * Snapshot of the form, filled only by REGISTER_SERVER. SEND_SERVER_REGISTER's getParams reads
     * these values when the request body is built, and its success handler saves EMAIL and
     * PASSWORD.
     */
    String FNAME = "", MNAME = "", LNAME = "", EMAIL = "", MOBILE = "", PASSWORD = "", CPASSWORD = "";
    TextView tv_tc;
    ImageView img_check_tc, img_show_psw, img_show_cpsw;
    /**
     * Three toggle flags that intilize sets to true. termsUnchecked must be false before
     * REGISTER_SERVER sends anything to the server.
     */
    Boolean termsUnchecked, passwordHidden, confirmPasswordHidden;
    String REFERRAL_CODE = "";
    DateSet dateSet;
    /**
     * Parallel lists: index i of code_list and index i of country_list describe the same dial
     * code. set_data fills both, and the spinner adapter reads them by reference.
     */
    ArrayList<String> code_list, country_list;
    /**
     * Posted as the IsSkip parameter of the registration. The IsSkip read in the success handler
     * is a separate local variable that shadows this field, so nothing shown assigns this field.
     */
    String IsSkip = "false";
    /**
     * Dial code shown in the code view and posted with the registration until the user picks
     * another one from the spinner.
     */
    String COUNTRY_CODE = "+1";

    //Prevent double tap on the country code
    private long lastTappedTimeInMillis = 0;
    /**
     * Minimum gap in milliseconds between accepted taps on the code view. Because
     * lastTappedTimeInMillis starts at 0, the first tap always passes.
     */
    long TAP_DELAY = 1000L;

    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9._-]+\\.+[a-zA-Z0-9._-]+";
    /**
     * DeviceToken, DeviceType and DeviceId are all posted with the registration. DeviceToken stays
     * empty if the Firebase lookup throws.
     */
    String DeviceToken = "";
    String DeviceType = "Android";
    String DeviceId = "";

    Shaved_shared_preferences shaved_shared_preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_);

        try {
            DeviceToken = FirebaseInstanceId.getInstance().getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }

        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        dateSet = new DateSet(getApplicationContext());
        // Clears the stored country rows before set_data runs. When both lists come back empty,
        // set_data fetches them again from the server.
        dateSet.delall();

        // Settings.Secure.ANDROID_ID gives a per-device identifier, which is later sent as
        // DeviceId.
        DeviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.e("DeviceId", "--" + DeviceId);

        code_list = new ArrayList<>();
        country_list = new ArrayList<>();
        code_list.clear();
        country_list.clear();


        // Must run before set_data, because set_data writes to the spinner_code and code views
        // that intilize looks up.
        intilize();

        set_data();
    }

    private void intilize() {

        // Chained assignment: the terms box starts unticked and both password fields start masked.
        termsUnchecked = passwordHidden = confirmPasswordHidden = true;

        signIn = (TextView) findViewById(R.id.signIn);
        signIn.setOnClickListener(this);

        spinner_code = (MaterialSpinner1) findViewById(R.id.spinner_code);
        code=(TextView) findViewById(R.id.code);

        img_show_psw = (ImageView) findViewById(R.id.img_show_psw);
        img_show_cpsw = (ImageView) findViewById(R.id.img_show_cpsw);

        btn_create = (TextView) findViewById(R.id.btn_create);
        menu_back = (ImageView) findViewById(R.id.menu_back);


        refercode = (EditText) findViewById(R.id.refercode);
        fname = (EditText) findViewById(R.id.user_first_name);
        mname = (EditText) findViewById(R.id.mname);
        lname = (EditText) findViewById(R.id.user_last_name);
        email = (EditText) findViewById(R.id.email);
        mobile = (EditText) findViewById(R.id.mobile);
        password = (EditText) findViewById(R.id.pass);
        cpassword = (EditText) findViewById(R.id.cpass);

        // Runs after the name EditTexts are looked up, because it attaches watchers to them.
        validation();

        btn_create.setOnClickListener(this);
        menu_back.setOnClickListener(this);

        tv_tc = (TextView) findViewById(R.id.tv_tc);
        img_check_tc = (ImageView) findViewById(R.id.img_check_tc);

        img_check_tc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap swaps the checkbox image and flips termsUnchecked, which
                // REGISTER_SERVER checks before sending.
                if (termsUnchecked) {
                    img_check_tc.setImageResource(R.drawable.checkbox_selected);
                    termsUnchecked = false;
                } else {
                    img_check_tc.setImageResource(R.drawable.checkbox_unfilled);
                    termsUnchecked = true;
                }
            }
        });

        img_show_psw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (passwordHidden) {
                    // Switches between plain and masked text. The setSelection call puts the
                    // cursor back at the end of the text after the change.
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    password.setSelection(password.getText().length());
                    img_show_psw.setImageResource(R.drawable.eye);
                    passwordHidden = false;
                } else {
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    password.setSelection(password.getText().length());
                    img_show_psw.setImageResource(R.drawable.hide);
                    passwordHidden = true;
                }
            }
        });

        img_show_cpsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmPasswordHidden) {
                    // Same toggle as the password field, kept in its own flag so the two fields
                    // can be shown or hidden independently.
                    cpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    cpassword.setSelection(cpassword.getText().length());
                    img_show_cpsw.setImageResource(R.drawable.eye);
                    confirmPasswordHidden = false;
                } else {
                    cpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    cpassword.setSelection(cpassword.getText().length());
                    img_show_cpsw.setImageResource(R.drawable.hide);
                    confirmPasswordHidden = true;
                }
            }
        });

        int color = getResources().getColor(R.color.base_red);

        @SuppressLint("ResourceAsColor") ForegroundColorSpan fcs = new ForegroundColorSpan(color);
        @SuppressLint("ResourceAsColor") ForegroundColorSpan fcs1 = new ForegroundColorSpan(color);


        final SpannableStringBuilder sb = new SpannableStringBuilder();

        // The span offsets below are character indices into this literal. If the wording changes,
        // every offset must be recounted.
        sb.append("I agree to Terms & Conditions and Privacy Policy.");
        final ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent i = new Intent(getApplicationContext(), WebActivity.class);
                i.putExtra("TITLE", "Terms & Conditions");
                i.putExtra("WEBSITE", Const.TERM_LINK);
                startActivity(i);
            }
        };
        final ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent i = new Intent(getApplicationContext(), WebActivity.class);
                i.putExtra("TITLE", "Privacy Policy");
                i.putExtra("WEBSITE", Const.PRIVACY_LINK);
                startActivity(i);
            }
        };

        sb.setSpan(span1, 11, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(span2, 33, 49, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        sb.setSpan(fcs, 11, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new UnderlineSpan(), 11, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new StyleSpan(Typeface.BOLD), 11, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        sb.setSpan(fcs1, 33, 48, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new UnderlineSpan(), 33, 48, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new StyleSpan(Typeface.BOLD), 33, 48, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Calling setSpan again with a span object that is already attached moves it, so span1 and
        // span2 end up at these ranges rather than the earlier ones.
        sb.setSpan(span1, 11, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(span2, 33, 48, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_tc.setText(sb);

        // Without LinkMovementMethod, the ClickableSpans in the TextView never receive taps.
        tv_tc.setMovementMethod(LinkMovementMethod.getInstance());


        code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Debounces taps. With TAP_DELAY at 1000, taps at 0 ms and 600 ms open the picker
                // once, and a tap at 1200 ms opens it again.
                if (System.currentTimeMillis() - lastTappedTimeInMillis > TAP_DELAY) {
                    lastTappedTimeInMillis = System.currentTimeMillis();
                    // After a 5 ms delay, performClick on the spinner opens its dropdown. The
                    // visible code TextView only acts as the trigger.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            spinner_code.performClick();
                        }
                    }, 5);
                }

            }
        });


    }

    private void set_mobile_format() {

        mobile.addTextChangedListener(new PhoneNumberFormattingTextWatcher() {

            private boolean backspacingFlag = false;
            private boolean editedFlag = false;
            private int cursorComplement;

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                cursorComplement = s.length() - mobile.getSelectionStart();
                if (count > after) {
                    backspacingFlag = true;
                } else {
                    backspacingFlag = false;
                }
            }

            public void afterTextChanged(Editable text) {
                String userInput = text.toString().replaceAll("[^\\d]", "");

                if (!editedFlag) {
                    if (userInput.length() >= 6 && !backspacingFlag) {
                        // add dashes and brackets
                        editedFlag = true;
                        String phone = "(" + userInput.substring(0, 3) + ") " + userInput.substring(3, 6) + "-" + userInput.substring(6);
                        mobile.setText(phone);

                        mobile.setSelection(mobile.getText().length() - cursorComplement);
                    } else if (userInput.length() >= 3 && !backspacingFlag) {
                        // add brackets to first 3 numbers
                        editedFlag = true;
                        String phone = "(" + userInput.substring(0, 3) + ") " + userInput.substring(3);
                        mobile.setText(phone);
                        mobile.setSelection(mobile.getText().length() - cursorComplement);
                    }
                } else {
                    editedFlag = false;
                }
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

    }



    /**
     * Handles the views registered with setOnClickListener(this), which compiles only because
     * BaseActivity implements View.OnClickListener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_create:
                REGISTER_SERVER();
                break;
            case R.id.signIn:
                // Both the sign-in and back paths finish this activity after starting the next
                // one, so the sign-up screen does not stay on the back stack.
                startActivity(new Intent(getApplicationContext(), SignIn.class));
                finish();
                overridePendingTransition(R.anim.down, R.anim.down_);
                break;
            case R.id.menu_back:
                startActivity(new Intent(getApplicationContext(), Switch_Screen.class));
                finish();
                overridePendingTransition(R.anim.down, R.anim.down_);
                break;
        }
    }

    /**
     * Reads the form into the snapshot fields and runs every check. Each failed check sets its own
     * field error and the cancel flag without returning, so all invalid fields are flagged in one
     * tap. The terms box and connectivity are checked only after every field passes.
     */
    private void REGISTER_SERVER() {

        Boolean cancel = false;

        // Names and the referral code are taken as typed. Only the mobile number and email are
        // trimmed.
        REFERRAL_CODE = refercode.getText().toString();
        FNAME = fname.getText().toString();
        MNAME = mname.getText().toString();
        LNAME = lname.getText().toString();
        MOBILE = mobile.getText().toString().trim();
        EMAIL = email.getText().toString().trim();
        PASSWORD = password.getText().toString();
        CPASSWORD = cpassword.getText().toString();

        // equalsIgnoreCase("") is true only for an empty string, so it works here as an emptiness
        // test.
        if (FNAME.equalsIgnoreCase("")) {
            fname.setError(getString(R.string.first));
            cancel = true;
        }

        if (EMAIL.equalsIgnoreCase("")) {
            email.setError(getString(R.string.email));
            cancel = true;
        } else if (!EMAIL.matches(emailPattern)) {
            email.setError(getString(R.string.invalid_email));
            cancel = true;
        }

        // The mobile number is optional: empty passes, but any non-empty value shorter than 10
        // characters is rejected. The length counts every character, so "(555) 12" (8 characters)
        // fails.
        if (!MOBILE.equalsIgnoreCase("") && MOBILE.length() < 10) {
            mobile.setError(getString(R.string.invalid_mobile));
            cancel = true;
        }

        // An empty password gets one message and a short one gets another. For example, "abc1234"
        // has 7 characters and gets invalid_pass.
        if (PASSWORD.equalsIgnoreCase("")) {
            password.setError(getString(R.string.pass));
            cancel = true;
        } else if (PASSWORD.length() < 8) {
            password.setError(getString(R.string.invalid_pass));
            cancel = true;
        }

        if (CPASSWORD.equalsIgnoreCase("")) {
            cpassword.setError(getString(R.string.cpass));
            cancel = true;
        } else {
            if (fname.getText().toString().length() <= 0) {
                fname.setError(getString(R.string.firstName));
                cancel = true;
            } else {
                if (!CPASSWORD.equalsIgnoreCase(PASSWORD)) {
                    cpassword.setError(getString(R.string.match_pass));
                    cancel = true;
                }
            }
        }

        if (!cancel) {
            Log.e("asm" + TAG, "---" + FNAME);
            Log.e("asm" + TAG, "---" + MNAME);
            Log.e("asm" + TAG, "---" + LNAME);
            Log.e("asm" + TAG, "---" + EMAIL);
            Log.e("asm" + TAG, "---" + MOBILE);

            // Reached only when no field error was set. A still-unticked terms box stops the
            // request with a toast instead.
            if (!termsUnchecked) {

                if (AppController.getInstance().isOnline()) {

                    SEND_SERVER_REGISTER();

                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Please Agree to Terms and Condition.", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Posts the snapshot fields to Const.URL_SignUp. On ReturnCode "1" it saves the user details,
     * starts email verification and opens the profile screen. On any other code it shows the
     * server's message.
     */
    private void SEND_SERVER_REGISTER() {

        // The progress dialog is stopped on every path: success, server failure, JSON error and
        // network error.
        startProgressDialog();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Const.URL_SignUp,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response_signup", response);
                        try {
                            final JSONObject jsonObject = new JSONObject(response);

                            // Missing keys default to an empty string, so a response without
                            // ReturnCode falls into the failure branch.
                            final String ReturnCode = jsonObject.has("ReturnCode") ? jsonObject.getString("ReturnCode") : "";
                            final String ReturnMessage = jsonObject.has("ReturnMessage") ? jsonObject.getString("ReturnMessage") : "";

                            // Only the string "1" counts as success, compared without regard to
                            // case.
                            if (ReturnCode.equalsIgnoreCase("1")) {
                                stopProgressDialog();
                                // getJSONObject throws if UserDetail is absent. The catch below
                                // only logs it, so the user stays on this screen with no message.
                                final JSONObject UserDetail = jsonObject.getJSONObject("UserDetail");

                                final String FirstName = UserDetail.has("FirstName") ? UserDetail.getString("FirstName") : "";
                                final String MI = UserDetail.has("MI") ? UserDetail.getString("MI") : "";
                                final String LastName = UserDetail.has("LastName") ? UserDetail.getString("LastName") : "";
                                final String MobileNumber = UserDetail.has("MobileNumber") ? UserDetail.getString("MobileNumber") : "";

                                final String CountryId = UserDetail.has("CountryId") ? UserDetail.getString("CountryId") : "";
                                final String StateId = UserDetail.has("StateId") ? UserDetail.getString("StateId") : "";
                                String CityName = UserDetail.has("CityName") ? UserDetail.getString("CityName") : "";

                                final String AddressLine1 = UserDetail.has("AddressLine1") ? UserDetail.getString("AddressLine1") : "";
                                final String AddressLine2 = UserDetail.has("AddressLine2") ? UserDetail.getString("AddressLine2") : "";
                                final String Zipcode = UserDetail.has("Zipcode") ? UserDetail.getString("Zipcode") : "";

                                final String EncryptedSessionToken = UserDetail.has("EncryptedSessionToken") ? UserDetail.getString("EncryptedSessionToken") : "";
                                final String EncryptedUserId = UserDetail.has("EncryptedFollowerId") ? UserDetail.getString("EncryptedFollowerId") : "";

                                if (UserDetail.has("IsHeadlineNotify")) {
                                    UserDetail.getString("IsHeadlineNotify");
                                }

                                final String IsNewsNotify = UserDetail.has("IsNewsNotify") ? UserDetail.getString("IsNewsNotify") : "";
                                String IsEventNotify = UserDetail.has("IsEventNotify") ? UserDetail.getString("IsEventNotify") : "";

                                final String IsSkip = UserDetail.has("IsSkip") ? UserDetail.getString("IsSkip") : "";
                                final String ISDCode = UserDetail.has("ISDCode") ? UserDetail.getString("ISDCode") : "";

                                final String IsEmailVerified = UserDetail.has("IsEmailVerified") ? UserDetail.getString("IsEmailVerified") : "";

                                final String BirthMonth = UserDetail.has("BirthMonth") ? UserDetail.getString("BirthMonth") : "";
                                final String BirthDayName = UserDetail.has("BirthDayName") ? UserDetail.getString("BirthDayName") : "";
                                final String Accupation = UserDetail.has("Accupation") ? UserDetail.getString("Accupation") : "";
                                final String Employer = UserDetail.has("Employer") ? UserDetail.getString("Employer") : "";

                                final String AddressId = UserDetail.has("AddressId") ? UserDetail.getString("AddressId") : "";
                                final String Latitude = UserDetail.has("Latitude") ? UserDetail.getString("Latitude") : "";
                                final String Longitude = UserDetail.has("Longitude") ? UserDetail.getString("Longitude") : "";
                                final String ProfilePic = UserDetail.has("ProfilePic") ? UserDetail.getString("ProfilePic") : "";
                                final String ReferrelCode = UserDetail.has("ReferrelCode") ? UserDetail.getString("ReferrelCode") : "";
                                final String NickName = UserDetail.has("NickName") ? UserDetail.getString("NickName") : "";
                                final String IsFree = UserDetail.has("IsFree") ? UserDetail.getString("IsFree") : "";
                                final String SCCID = UserDetail.has("SCCID") ? UserDetail.getString("SCCID") : "";

                                Log.e("Response_signup", "" + IsFree);


                                // Everything is saved before the delayed navigation, so the
                                // profile screen can read it. Prefixing "" turns each value into a
                                // String.
                                shaved_shared_preferences.set_Profile("" + ProfilePic);
                                shaved_shared_preferences.set_Email("" + EMAIL);
                                // Stores the password the user entered, taken from the snapshot
                                // field rather than from the response.
                                shaved_shared_preferences.set_Password("" + PASSWORD);
                                shaved_shared_preferences.set_ReferredCode("" + ReferrelCode);
                                shaved_shared_preferences.set_UniqueID("" + SCCID);

                                shaved_shared_preferences.set_FirstName("" + FirstName);
                                shaved_shared_preferences.set_MName("" + MI);
                                shaved_shared_preferences.set_LastName("" + LastName);
                                shaved_shared_preferences.set_MobileNumber("" + MobileNumber);
                                shaved_shared_preferences.set_CountryId("" + CountryId);
                                shaved_shared_preferences.set_StateId("" + StateId);
                                shaved_shared_preferences.set_CityName("" + CityName);
                                shaved_shared_preferences.set_AddressLine1("" + AddressLine1);
                                shaved_shared_preferences.set_AddressLine2("" + AddressLine2);
                                shaved_shared_preferences.set_Zipcode("" + Zipcode);
                                shaved_shared_preferences.set_NickName("" + NickName);
                                shaved_shared_preferences.set_IsFree("" + IsFree);
                                shaved_shared_preferences.set_EncryptedSessionToken("" + EncryptedSessionToken);
                                shaved_shared_preferences.set_EncryptedUserId("" + EncryptedUserId);
                                shaved_shared_preferences.set_News("" + IsNewsNotify);
                                shaved_shared_preferences.set_IsEventNotify("" + IsEventNotify);
                                shaved_shared_preferences.set_IsSkip("" + IsSkip);
                                shaved_shared_preferences.set_ISDCode("" + ISDCode);
                                shaved_shared_preferences.set_IsEmailVerified("" + IsEmailVerified);
                                shaved_shared_preferences.set_BirthMonth("" + BirthMonth);
                                shaved_shared_preferences.set_BirthDayName("" + BirthDayName);
                                shaved_shared_preferences.set_Accupation("" + Accupation);
                                shaved_shared_preferences.set_Employer("" + Employer);
                                shaved_shared_preferences.set_AddressId("" + AddressId);
                                shaved_shared_preferences.set_Latitude("" + Latitude);
                                shaved_shared_preferences.set_Longitude("" + Longitude);
                                // Resets the remember value to an empty string for the new
                                // account.
                                shaved_shared_preferences.set_Remember("");


                                // A value that arrives as the text "null" is replaced by "0.00".
                                // This must come after set_Latitude above, because it overwrites
                                // what that call stored.
                                if (Latitude.equalsIgnoreCase("null")) {
                                    shaved_shared_preferences.set_Latitude("0.00");
                                }

                                if (Longitude.equalsIgnoreCase("null")) {
                                    shaved_shared_preferences.set_Longitude("0.00");
                                }
                                // Stores the login state as 0 for the newly registered user.
                                shaved_shared_preferences.set_user_login(0);

                                // Uses the session token and follower id from this response. The
                                // verification runs asynchronously, so its toast may appear after
                                // the profile screen opens.
                                SEND_SERVER_VERIFICATION(EncryptedSessionToken, EncryptedUserId);

                                Handler handler = new Handler();
                                // Waits 500 ms, then opens MyProfile with openProfile set to "1".
                                // finishAffinity closes this activity and any activities below it
                                // in the task, so Back does not return to sign-up.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(getApplicationContext(), MyProfile.class);
                                        intent.putExtra("openProfile", "1");
                                        startActivity(intent);
                                        finishAffinity();
                                        finish();
                                        overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
                                    }
                                }, 500);

                            } else {
                                stopProgressDialog();
                                Toast.makeText(getApplicationContext(), "" + ReturnMessage, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Runs even after a JSONException, so the dialog never stays open after a
                        // parsed or unparsable response.
                        stopProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors only close the dialog, and the user sees no message.
                stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> postValue = new HashMap<>();

                postValue.put("FirstName", "" + FNAME);
                postValue.put("MI", "" + MNAME);
                postValue.put("LastName", "" + LNAME);
                postValue.put("Email", "" + EMAIL);
                postValue.put("Password", "" + PASSWORD);
                postValue.put("IsSkip", "" + IsSkip);
                postValue.put("MobileNumber", "" + MOBILE);
                // No code without a mobile; the picked one stays for a later try.
                postValue.put("ISDCode", MOBILE.equalsIgnoreCase("") ? "" : COUNTRY_CODE);
                postValue.put("DeviceToken", "" + DeviceToken);
                postValue.put("DeviceType", "" + DeviceType);
                postValue.put("DeviceId", "" + DeviceId);
                postValue.put("ReferralCode", "" + REFERRAL_CODE);
                return postValue;
            }
        };


        // Uses Volley's default timeout, retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Add the request to the RequestQueue.
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        queue.add(stringRequest);

    }

    /**
     * Posts the session token and user id from the sign-up response to Const.URL_ValidateEmail,
     * then shows the server's ReturnMessage whether or not ReturnCode is "1".
     */
    private void SEND_SERVER_VERIFICATION(final String EncryptedSessionToken, final String UserId) {

        startProgressDialog();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Const.URL_ValidateEmail,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("asm" + TAG + "-Response-", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            stopProgressDialog();

                            String ReturnCode = jsonObject.has("ReturnCode") ? jsonObject.getString("ReturnCode") : "";
                            String ReturnMessage = jsonObject.has("ReturnMessage") ? jsonObject.getString("ReturnMessage") : "";

                            // Both branches show the same toast; the code only decides which
                            // branch runs.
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
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> postValue = new HashMap<>();

                postValue.put("SessionToken", "" + EncryptedSessionToken);
                postValue.put("FollowerId", "" + UserId);

                return postValue;
            }
        };


        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        // Add the request to the RequestQueue.
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        queue.add(stringRequest);

    }

    /**
     * GETs Const.URL_Common, saves the donation URL, rebuilds the DateSet country and state table
     * from the response, then calls set_data so the spinner is filled from the new rows.
     */
    private void FETCH_COMMON_DATA() {

        startProgressDialog();

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                Const.URL_Common,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("asm_common" + TAG + "-Response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            final String ReturnCode = jsonObject.has("ReturnCode") ? jsonObject.getString("ReturnCode") : "";
                            final String ReturnMessage = jsonObject.has("ReturnMessage") ? jsonObject.getString("ReturnMessage") : "";
                            String DonationURL = jsonObject.has("donationURL") ? jsonObject.getString("donationURL") : "";

                            // Saved before the ReturnCode check, so the donation URL is stored
                            // even when the call reports failure.
                            shaved_shared_preferences.set_user_donationURL("" + DonationURL);

                            if (ReturnCode.equalsIgnoreCase("1")) {

                                if (jsonObject.has("Countries")) {
                                    JSONArray Countries = jsonObject.getJSONArray("Countries");
                                    if (Countries != null) {

                                        // Clears old rows right before inserting, so the table
                                        // holds only this response's rows.
                                        dateSet.delall();

                                        for (int i = 0; i < Countries.length(); i++) {
                                            JSONObject jsonObjectC = Countries.getJSONObject(i);
                                            // getString and getJSONArray throw when a key is
                                            // missing. That ends the loop inside the catch, and
                                            // any rows already inserted stay in the table.
                                            final String CountryName = jsonObjectC.getString("CountryName");
                                            final String ISDCode = jsonObjectC.getString("ISDCode");
                                            final String CountryId = jsonObjectC.getString("CountryId");

                                            final JSONArray States = jsonObjectC.getJSONArray("States");
                                            if (States != null) {
                                                for (int j = 0; j < States.length(); j++) {
                                                    JSONObject jsonObjectS = States.getJSONObject(j);
                                                    final String StateName = jsonObjectS.getString("StateName");
                                                    final String StateId = jsonObjectS.getString("StateId");

                                                    // Writes one row per state, repeating the country's
                                                    // id, name and ISDCode. A country with three states
                                                    // gives three rows that share one code, and a
                                                    // country with an empty States array adds no row.
                                                    dateSet.insertRecord(CountryId, CountryName, StateId, StateName, ISDCode);

                                                    Log.e("asm" + TAG, "CountryName " + CountryName + "--" + "StateName " + StateName);
                                                }
                                            }
                                        }
                                    }

                                }

                                // Runs only on ReturnCode "1", after the inserts. set_data then
                                // reads the new rows from DateSet.
                                set_data();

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
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> postValue = new HashMap<>();
                return postValue;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Add the request to the RequestQueue.
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        queue.add(stringRequest);

    }

    /**
     * Sets capitalize-words input on the three name fields and gives each one the same watcher.
     * The watcher strips spaces and trims invalid trailing characters as the user types.
     */
    private void validation() {
        fname.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        mname.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        lname.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        fname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                String value = charSequence.toString();
                // All spaces are removed in one pass. setText fires onTextChanged again with the
                // cleaned text, which then goes through the letter check.
                if (value.length() > 0 && value.contains(" ")) {
                    fname.setError("Space not allowed");
                    value = value.replace(" ", "");
                    fname.setText(value);
                    fname.setSelection(fname.getText().length());
                } else {
                    if (value.length() > 0) {
                        fname.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

                        String pattern = "^[a-zA-Z ]+$";
                        // When the text is not only letters, the last character is dropped.
                        // Because setText fires the watcher again, this repeats until the text
                        // matches or is empty. For example, "A1bc" becomes "A1b", then "A1", then
                        // "A".
                        if (!Pattern.compile(pattern).matcher(value).matches()) {

                            fname.setError("Invalid Character");
                            String res = value.substring(0, value.length() - 1);
                            fname.setText(res);
                            fname.setSelection(fname.getText().length());
                        }
                    }
                }
                // Each change posts its own error clear 5 seconds later. Clears posted by earlier
                // keystrokes still fire, so an error can disappear sooner than 5 seconds after it
                // was shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fname.setError(null);
                    }
                }, 5000);


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // Same rules as the first-name watcher, but without resetting the input type on each
        // change.
        mname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                String value2 = charSequence.toString();
                if (value2.length() > 0 && value2.contains(" ")) {
                    mname.setError("Space not allowed");
                    value2 = value2.replace(" ", "");
                    mname.setText(value2);
                    mname.setSelection(mname.getText().length());
                } else {
                    if (value2.length() > 0) {
                        String pattern = "^[a-zA-Z ]+$";
                        if (!Pattern.compile(pattern).matcher(value2).matches()) {

                            mname.setError("Invalid Character");
                            String res = value2.substring(0, value2.length() - 1);
                            mname.setText(res);
                            mname.setSelection(mname.getText().length());
                        }
                    }
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mname.setError(null);
                    }
                }, 5000);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Same rules as the middle-name watcher, applied to the last-name field.
        lname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String value3 = charSequence.toString();
                if (value3.length() > 0 && value3.contains(" ")) {
                    lname.setError("Space not allowed");
                    value3 = value3.replace(" ", "");
                    lname.setText(value3);
                    lname.setSelection(lname.getText().length());
                } else {
                    if (value3.length() > 0) {
                        String pattern = "^[a-zA-Z ]+$";
                        if (!Pattern.compile(pattern).matcher(value3).matches()) {

                            lname.setError("Invalid Character");
                            String res = value3.substring(0, value3.length() - 1);
                            lname.setText(res);
                            lname.setSelection(lname.getText().length());
                        }
                    }
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lname.setError(null);
                    }
                }, 5000);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Fills the code spinner from DateSet when both the country-id and code lists have rows.
     * Otherwise it clears the table and fetches it again when online, or shows a no-connection
     * toast when offline.
     */
    private void set_data() {

        boolean noCountries = false;

        if (dateSet.COUNTRYID().size() == 0 || dateSet.CODE().size() == 0) {
            noCountries = true;
        }

        if (noCountries) {
            if (AppController.getInstance().isOnline()) {
                // Clears any partial rows before fetching, so the fetched rows are not added on
                // top of them.
                dateSet.delall();
                FETCH_COMMON_DATA();
            } else {
                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        } else {


            ArrayList<String> codes = dateSet.CODE();
            ArrayList<String> countryIds = dateSet.COUNTRYID();
            ArrayList<String> countries = dateSet.COUNTRY();

            // Relies on CODE and COUNTRY returning the same rows in the same order, so index i of
            // one matches index i of the other.
            if (codes.size() > 0 && countryIds.size() > 0 && countries.size() > 0) {


                // one row per code, named by the country of the code's first row (CODE and COUNTRY
                // list the same rows)
                for (int i = 0; i < codes.size(); i++) {
                    // Keeps the first row of each code. For example, codes [+1, +1, +44] with
                    // countries [A, A, B] give code_list [+1, +44] and country_list [A, B]. Rows
                    // are only added, and both lists grow together, so they stay parallel even
                    // when set_data runs again.
                    if (!code_list.contains(codes.get(i))) {
                        code_list.add(codes.get(i));
                        country_list.add(countries.get(i));
                    }
                }

                if (code_list.size() > 0) {
                    // The id 1 chooses the only branch in the adapter's click handler, the one
                    // that stores the picked code.
                    spinner_code.setAdapter(new CustomSpinnerAdapter1(getApplicationContext(), 1, R.layout.list_item_textview, code_list, country_list));
                }


                // Shows the current COUNTRY_CODE, which is "+1" until the user picks another code.
                code.setText(COUNTRY_CODE);


            } else {
                dateSet.delall();
                if (AppController.getInstance().isOnline()) {
                    FETCH_COMMON_DATA();
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Spinner adapter that shows each row as the code and the country name separated by a space.
     * It holds code_list and country_list by reference, so it always reads the activity's current
     * lists.
     */
    public class CustomSpinnerAdapter1 extends ArrayAdapter<String> {
        Context _context;
        ArrayList<String> _objects, countries;
        int _id;

        public CustomSpinnerAdapter1(Context context, int id, int textViewResourceId, ArrayList<String> objects, ArrayList<String> countries) {
            // The textViewResourceId passed to ArrayAdapter is not what getCustomView inflates;
            // that method uses its own layout for every row.
            super(context, textViewResourceId, objects);
            this._context = context;
            this._objects = objects;
            this.countries = countries;
            this._id = id;
        }

        @Override
        public View getDropDownView(final int position, View convertView, ViewGroup parent) {

            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            return getCustomView(position, convertView, parent);
        }

        public View getCustomView(final int position, View convertView, final ViewGroup parent) {

            // Inflates a new view on every call and ignores convertView, so rows are never
            // recycled.
            convertView = LayoutInflater.from(_context).inflate(R.layout.list_item_textview, parent, false);

            TextView textView = (TextView) convertView.findViewById(R.id.tv_id);

            textView.setText(_objects.get(position) + " " + countries.get(position));

            // Picking is handled by this click listener rather than by the spinner's selection
            // listener. The click puts the code in the code view and in COUNTRY_CODE.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    switch (_id) {
                        case 1:

                            code.setText(_objects.get(position));

                            COUNTRY_CODE = "" + _objects.get(position);

                            try {

                                Log.e("COUNTRY_CODE", "--" + COUNTRY_CODE);

                                // close the spinner popup
                                Method method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
                                method.setAccessible(true);
                                method.invoke(spinner_code);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;

                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Back always goes to Switch_Screen and finishes this activity, with its own transition
     * animation.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), Switch_Screen.class));
        finish();
        overridePendingTransition(R.anim.outside, R.anim.outside_);
    }
}
