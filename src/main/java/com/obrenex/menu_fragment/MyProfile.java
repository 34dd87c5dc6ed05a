/*
 * Shows the signed-in user's profile, lets the user edit and submit it, and lets them crop and
 * upload a new profile picture. onCreate uses get_saved_data to copy the saved values from
 * Shaved_shared_preferences into the activity's string fields. intilize then binds the views,
 * fills them from those fields, and requests the country, state and dial-code lists that feed
 * three spinners through CustomSpinnerAdapter. Those string fields are the shared state: adapter
 * row clicks set COUNTRY, STATE and CODE with their ids, UPDATE_ACCOUNT copies the text boxes into
 * the rest, UPDATE's getParams sends them all, and only a reply containing "success" writes them
 * back into preferences. A picture change runs from the edit_image tap through permission() and
 * the CropImage activity to onActivityResult, whose AsyncSender posts the cropped file as
 * multipart on a worker thread and then reloads the picture from the path the server returns.
 */
package com.obrenex.menu_fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.base.BaseActivity;
import com.obrenex.common.GalleryClass;
import com.obrenex.common.MaterialSpinner1;
import com.obrenex.common.Shaved_shared_preferences;
import com.obrenex.startscreen.DashBoard;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProfile extends BaseActivity {
    /**
     * Used only as part of the log tag for the common-data response.
     */
    private String TAG = "My_Profile";
    // Callback for result from requested permissions.
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    // variable to track request permission.
    private static final int REQUEST_PERMISSION_SETTING = 101;
    /**
     * PROFILE is a server-relative picture path. set_image and the picture tap build the full
     * image URL by appending it to the portal base address, and a successful upload replaces it.
     */
    String PROFILE = "", USERNAME = "", TYPE = "";
    /**
     * Minimum gap in milliseconds between accepted taps on the code, country and state labels. All
     * three share one timestamp, lastTappedTimeInMillis.
     */
    long TAP_DELAY = 1000;
    Boolean bulOpass = true, bulNpass = true, bulCpass = true;
    /**
     * The raw reply from the picture upload. upload writes it on the worker thread and
     * onPostExecute parses it on the main thread, so it must be reset at the start of each upload
     * to keep an earlier reply from being read again.
     */
    private String UploadedImageResponse = "";
    Boolean isProfilePicChanged = false;
    private String profilePicBase64 = "";
    /**
     * selectedPicPath mirrors the last picture path shown or returned by the server. openProfile
     * comes from the launching intent, and the value "1" makes back navigation open DashBoard
     * instead of returning to the previous screen.
     */
    private String selectedPicPath = "", selectedFileName = "", openProfile = "";
    /**
     * The file-system path of the cropped image. It is resolved in onActivityResult and handed to
     * AsyncSender as the file to upload.
     */
    private String picturePath = "";
    /**
     * Order matters here. permission() checks both entries by index, and the name at index 0 also
     * serves as the key in permissionStatus that records a request was already made.
     */
    String[] permissionsRequired = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    ProgressBar loading;
    CircleImageView img_profile_pic;
    CircleImageView loading_tick;
    TextView error_msg, state, country, username, title, code;
    TextView user_email, edit_image;
    /**
     * Time of the last accepted tap on a spinner label. Starting at 0 lets the very first tap
     * through.
     */
    private long lastTappedTimeInMillis = 0;
    EditText fname, mi, last, mobile, city, zip, address1, address2, email;
    Button btn_update;
    LinearLayout ln_myprofile;
    Shaved_shared_preferences shaved_shared_preferences;
    ImageView menu_back;

    /**
     * The encrypted user id and session token come from preferences and go with every profile
     * request. Accupation and Employer are loaded but have no field on this screen.
     */
    String EncryptedSessionToken = "", EncryptedUserId = "", Accupation = "", Employer = "";
    String AddressId = "", FNAME = "", MI = "", LAST = "", STATE_ID = "";
    /**
     * CODE starts as "+1" but get_saved_data overwrites it with the stored dial code before any
     * view is filled.
     */
    String STATE = "", COUNTRY_ID = "", COUNTRY = "", CITY = "", CODE = "+1";
    String ADDRESS1 = "", ADDRESS2 = "", ZIP = "", EMAIL = "", PHONE = "";
    /**
     * These lists run in parallel by index. Entry i of arrayList_countryId, arrayList_country and
     * arrayList_countryCode describe the same country, and arrayList_stateId and arrayList_state
     * are parallel for the currently chosen country. The adapters look up ids by the clicked row
     * position, so the lists must stay aligned.
     */
    ArrayList<String> arrayList_countryId, arrayList_country, arrayList_stateId;
    ArrayList<String> arrayList_state, arrayList_countryCode;
    /**
     * A flat list with one map per (country, state) pair from the common-data reply. A country
     * with no states adds nothing here. The country click handler scans it to rebuild the state
     * list without another request.
     */
    ArrayList<HashMap<String, String>> arrayList_common;

    /**
     * These spinners are opened programmatically when the user taps the matching TextView. A
     * selection is applied by the row click listener in CustomSpinnerAdapter, not by an
     * item-selected callback.
     */
    MaterialSpinner1 sp_code, sp_country, sp_state;
    /**
     * A private preferences file. It holds one boolean, keyed by the camera permission name, that
     * is set once permission() has had to ask.
     */
    private SharedPreferences permissionStatus;

    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9._-]+\\.+[a-zA-Z0-9._-]+";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before intilize looks up any view.
        setContentView(R.layout.fragment_my_profile_);
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        permissionStatus = getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);
        // getStringExtra gives the extra as sent. onBackPressed compares it with "1".
        openProfile = getIntent().getStringExtra("openProfile");
        // Must run before intilize, because intilize fills the views and sets the spinner state
        // straight from the fields loaded here.
        get_saved_data();
        intilize();
    }

    /**
     * Copies every stored profile value into the activity's fields. These fields are both the
     * initial form contents and the fallback values sent by UPDATE for anything the user does not
     * change. For example, COUNTRY_ID stays the stored id unless a country row is clicked.
     */
    private void get_saved_data() {
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();

        PROFILE = shaved_shared_preferences.get_Profile();
        // The header name joins first and last name with a space. An empty last name leaves a
        // trailing space, so "Ann" and "" give "Ann ".
        USERNAME = shaved_shared_preferences.get_FirstName() + " " + shaved_shared_preferences.get_LastName();
        TYPE = shaved_shared_preferences.get_MemberType();
        EMAIL = shaved_shared_preferences.get_Email();
        FNAME = shaved_shared_preferences.get_FirstName();
        LAST = shaved_shared_preferences.get_LastName();
        MI = shaved_shared_preferences.get_MName();
        PHONE = shaved_shared_preferences.get_MobileNumber();
        CODE = shaved_shared_preferences.get_ISDCode();
        ADDRESS1 = shaved_shared_preferences.get_AddressLine1();
        ADDRESS2 = shaved_shared_preferences.get_AddressLine2();
        CITY = shaved_shared_preferences.get_CityName();
        STATE_ID = shaved_shared_preferences.get_StateId();
        STATE = shaved_shared_preferences.get_StateName();
        COUNTRY_ID = shaved_shared_preferences.get_CountryId();
        COUNTRY = shaved_shared_preferences.get_CountryName();
        ZIP = shaved_shared_preferences.get_Zipcode();

        // Kept only so the values loaded from preferences are available. The update request in
        // this activity does not send them.
        Accupation = shaved_shared_preferences.get_Accupation();
        Employer = shaved_shared_preferences.get_Employer();

        Log.e("STORE_data", "---" + PROFILE);
        Log.e("STORE_data", "---" + PHONE);
        Log.e("STORE_data", "---" + FNAME);
    }

    /**
     * Binds views and wires clicks to this activity's onClick. It prepares the empty lists that
     * the common-data reply fills, starts that request, and fills every field from the saved
     * values.
     */
    private void intilize() {
        ln_myprofile = (LinearLayout) findViewById(R.id.ln_myprofile);
        loading = (ProgressBar) findViewById(R.id.loading);
        img_profile_pic = (CircleImageView) findViewById(R.id.img_profile_pic);
        btn_update = (Button) findViewById(R.id.btn_update);
        // Each click target registered with this activity is dispatched by id in onClick, so a new
        // clickable view also needs a case there.
        btn_update.setOnClickListener(this);
        loading_tick = findViewById(R.id.loading_tick);
        edit_image = (TextView) findViewById(R.id.edit_image);
        menu_back = (ImageView) findViewById(R.id.menu_back);
        edit_image.setOnClickListener(this);
        img_profile_pic.setOnClickListener(this);
        menu_back.setOnClickListener(this);
        username = (TextView) findViewById(R.id.username);
        title = (TextView) findViewById(R.id.title);
        user_email = (TextView) findViewById(R.id.user_email);
        error_msg = (TextView) findViewById(R.id.error_msg);

        fname = (EditText) findViewById(R.id.fname);
        mi = (EditText) findViewById(R.id.mi);
        last = (EditText) findViewById(R.id.last);
        mobile = (EditText) findViewById(R.id.mobile);
        city = (EditText) findViewById(R.id.city);
        zip = (EditText) findViewById(R.id.zip);
        address1 = (EditText) findViewById(R.id.address1);
        address2 = (EditText) findViewById(R.id.address2);
        email = (EditText) findViewById(R.id.email);


        // code, country and state are read-only labels. Tapping one opens its hidden spinner, and
        // the spinner row click writes the choice back into the label.
        code = findViewById(R.id.code);
        code.setOnClickListener(this);
        sp_code = findViewById(R.id.sp_code);
        country = findViewById(R.id.country);
        country.setOnClickListener(this);
        sp_country = findViewById(R.id.sp_country);
        state = findViewById(R.id.state);
        state.setOnClickListener(this);
        sp_state = findViewById(R.id.sp_state);


        // The lists must exist before FETCH_COMMON_DATA runs, because its reply handler appends to
        // them directly.
        arrayList_countryId = new ArrayList<>();
        arrayList_countryId.clear();
        arrayList_country = new ArrayList<>();
        arrayList_country.clear();
        arrayList_stateId = new ArrayList<>();
        arrayList_stateId.clear();
        arrayList_state = new ArrayList<>();
        arrayList_state.clear();
        arrayList_countryCode = new ArrayList<>();
        arrayList_countryCode.clear();

        arrayList_common = new ArrayList<HashMap<String, String>>();
        arrayList_common.clear();
        // Without a connection no request is made and the three spinners never get adapters. The
        // stored country, state and code are still shown, and UPDATE_ACCOUNT can still submit them
        // unchanged.
        if (AppController.getInstance().isOnline()) {
            FETCH_COMMON_DATA();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        // These run right after the request is queued, before its reply arrives. The reply only
        // touches the lists and adapters, so it never overwrites what is filled in here.
        username.setText(USERNAME);
        title.setText(TYPE);
        user_email.setText(EMAIL);

        fname.setText(FNAME);
        mi.setText(MI);
        last.setText(LAST);
        mobile.setText(PHONE);
        address1.setText(ADDRESS1);
        address2.setText(ADDRESS2);
        city.setText(CITY);

        state.setText(STATE);
        country.setText(COUNTRY);
        zip.setText(ZIP);

        // Shows the stored picture. If PROFILE is empty, the built URL points at the bare base
        // address and Picasso's error drawable is shown instead.
        set_image(PROFILE);


        // Submit the form from the keyboard's done action
        TextView.OnEditorActionListener listener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the Done action. Any other action returns false so the
                // keyboard's default handling, such as moving to the next field, still happens.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    btn_update.callOnClick();
                    return true;
                } else {
                    return false;
                }
            }
        };

        // Only the mobile field gets this listener, so Done on other fields does not submit.
        mobile.setOnEditorActionListener(listener);

    }

    /**
     * Loads ImageResponse, a server-relative path, into the round profile image. The cached entry
     * for that URL is invalidated and NO_CACHE is set, so a picture re-uploaded under the same
     * path is fetched fresh. The male placeholder shows while loading and on failure, and the
     * loading bar is hidden whether the load succeeds or fails.
     */
    private void set_image(String ImageResponse) {
        Log.e("ImageResponse_got", "-" + ImageResponse);
        String imgUrl = "https://portal.example/" + ImageResponse;
        Log.e("STORE_data_Complete_pic", "-" + imgUrl);
        if (!imgUrl.equalsIgnoreCase("")) {
            // Records the path now on screen, so selectedPicPath follows whatever set_image last
            // showed.
            selectedPicPath = ImageResponse;
            loading.setVisibility(View.GONE);
            // Without this, Picasso's memory cache could keep showing the previous bitmap for an
            // unchanged URL after a new upload.
            Picasso.with(getApplicationContext()).invalidate(imgUrl);
            Picasso.with(img_profile_pic.getContext()).load(imgUrl).error(R.drawable.profile_pic_male)
                    .placeholder(R.drawable.profile_pic_male).networkPolicy(NetworkPolicy.NO_CACHE).into(img_profile_pic, new Callback() {
                @Override
                public void onSuccess() {
                    loading.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    loading.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_update: {
                UPDATE_ACCOUNT();
            }
            break;
            case R.id.menu_back: {
                onBackPressed();
            }
            break;
            case R.id.code: {
                // Debounce example: with the last accepted tap at 5000 ms, a tap at 5600 gives
                // 600, which is not over 1000, so it is ignored. A tap at 6100 gives 1100, so it
                // is accepted and stored as the new time.
                if (System.currentTimeMillis() - lastTappedTimeInMillis > TAP_DELAY) {
                    lastTappedTimeInMillis = System.currentTimeMillis();
                    // The spinner's performClick is posted to run 5 ms later, after this click
                    // handler has returned, which opens the hidden spinner's dropdown.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sp_code.performClick();
                        }
                    }, 5);
                }
            }

            break;
            case R.id.country: {
                if (System.currentTimeMillis() - lastTappedTimeInMillis > TAP_DELAY) {
                    lastTappedTimeInMillis = System.currentTimeMillis();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sp_country.performClick();
                        }
                    }, 5);
                }
            }
            break;

            case R.id.state: {
                if (System.currentTimeMillis() - lastTappedTimeInMillis > TAP_DELAY) {
                    lastTappedTimeInMillis = System.currentTimeMillis();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sp_state.performClick();
                        }
                    }, 5);
                }
            }
            break;


            case R.id.edit_image: {
                // permission() returns true only if both permissions were already granted.
                // Otherwise it starts a request or shows the settings dialog, and this tap does
                // nothing, so the user has to tap again after granting.
                if (permission()) {
                    Log.e("upload_profile", "-pick-");
                    // Opens the cropper with guidelines on. Its result comes back to
                    // onActivityResult under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                    CropImage.activity()
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(MyProfile.this);
                }
            }

            break;
            case R.id.img_profile_pic: {
                // The enlarged view opens only when a picture path is stored. GalleryClass gets a
                // one-item list holding the full URL.
                if (!PROFILE.equalsIgnoreCase("")) {
                    String imgUrl = "https://portal.example/" + PROFILE;
                    Log.e("Complete_pic_yy", "--" + imgUrl);
                    ArrayList<String> arrayList_gallary = new ArrayList<>();
                    arrayList_gallary.add(imgUrl);
                    GalleryClass galleryClass = new GalleryClass(MyProfile.this);
                    galleryClass.showDiag(img_profile_pic, arrayList_gallary, imgUrl);
                }
            }
            break;

        }
    }


    @Override
    public void onBackPressed() {
        if (openProfile.equalsIgnoreCase("1")) {
            startActivity(new Intent(getApplicationContext(), DashBoard.class));
            finish();
            overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Returns true only when camera and storage are both granted at the moment of the call. If
     * either should show a rationale, both are requested again. If not, but the stored flag says a
     * request was made before, a dialog sends the user to the app settings. On the first call the
     * flag is false, so it simply requests. Every path that returns false sets the flag first.
     */
    private boolean permission() {
        if (ActivityCompat.checkSelfPermission(MyProfile.this, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(MyProfile.this, permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED
        ) {
            return true;
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(MyProfile.this, permissionsRequired[0])
                    || ActivityCompat.shouldShowRequestPermissionRationale(MyProfile.this, permissionsRequired[1])
            ) {
                // Reached after an earlier denial. The system result goes to
                // PERMISSION_CALLBACK_CONSTANT, and the next edit_image tap calls permission()
                // again to check it.
                ActivityCompat.requestPermissions(this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);

            } else if (permissionStatus.getBoolean(permissionsRequired[0], false)) {
                //Previously Permission Request was cancelled with 'Dont Ask Again',
                // Redirect to Settings after showing Information about why you need the permission
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Need Multiple Permissions");
                builder.setMessage("\nPlease allow all permissions to let the app function properly. Some features might not work if the permissions are denied.\n\nSelect Permissions -> Enable permission");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();


                        // Opens this app's details page in system settings, identified by its
                        // package name. onActivityResult does not act on
                        // REQUEST_PERMISSION_SETTING, so the grant is only noticed on the next
                        // edit_image tap.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                        Toast.makeText(getApplicationContext(),
                                "Go to Permissions to Grant  Camera and Location",
                                Toast.LENGTH_LONG).show();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                });
                // The dialog is shown without blocking, so permission() still falls through and
                // returns false right away.
                builder.show();


            } else {
                //just request the permission
                ActivityCompat.requestPermissions(this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
            }


        }

        // commit writes synchronously, so the flag is stored before the next tap can read it.
        // Because it is written on every path that returns false, the settings dialog becomes
        // reachable once no rationale is shown.
        SharedPreferences.Editor editor = permissionStatus.edit();
        editor.putBoolean(permissionsRequired[0], true);
        editor.commit();
        return false;
    }

    private void set_mobile_format() {
        mobile.addTextChangedListener(new PhoneNumberFormattingTextWatcher() {
            private boolean backspacingFlag = false;
            private boolean editedFlag = false;
            private int cursorComplement;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                cursorComplement = s.length() - mobile.getSelectionStart();
                // Check Is it backspacing
                if (count > after) {
                    backspacingFlag = true;
                } else {
                    backspacingFlag = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String string = s.toString();
                String phone = string.replaceAll("[^\\d]", "");
                if (!editedFlag) {
                    // Check Length Of String
                    if (phone.length() >= 6 && !backspacingFlag) {
                        editedFlag = true;
                        String ans = "(" + phone.substring(0, 3) + ") "
                                + phone.substring(3, 6) + "-"
                                + phone.substring(6);
                        mobile.setText(ans);
                        mobile.setSelection(mobile.getText().length() - cursorComplement);
                    } else if (phone.length() >= 3 && !backspacingFlag) {

                        editedFlag = true;
                        String ans = "(" + phone.substring(0, 3) + ") "
                                + phone.substring(3);
                        mobile.setText(ans);
                        mobile.setSelection(mobile.getText().length() - cursorComplement);
                    }
                } else {
                    editedFlag = false;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    private void UPDATE_ACCOUNT() {
        Boolean goNext = false;
        FNAME = fname.getText().toString();
        MI = mi.getText().toString();
        LAST = last.getText().toString();
        ADDRESS1 = address1.getText().toString();
        ADDRESS2 = address2.getText().toString();
        CITY = city.getText().toString();
        ZIP = zip.getText().toString();
        PHONE = mobile.getText().toString();

        if (FNAME.equalsIgnoreCase("")) {
            goNext = true;
            fname.setError(getString(R.string.first_name));
        } else if (LAST.equalsIgnoreCase("")) {
            goNext = true;
            last.setError(getString(R.string.Last_name));
        } else if (ADDRESS1.equalsIgnoreCase("")) {
            goNext = true;
            address1.setError(getString(R.string.address1));
        } else if (COUNTRY.equalsIgnoreCase("")) {
            goNext = true;
            Toast.makeText(getApplicationContext(), "Select Country", Toast.LENGTH_SHORT).show();
        } else if (STATE.equalsIgnoreCase("")) {
            goNext = true;
            Toast.makeText(getApplicationContext(), "Select State", Toast.LENGTH_SHORT).show();
        } else if (CITY.equalsIgnoreCase("")) {
            goNext = true;
            city.setError(getString(R.string.city));
        } else if (ZIP.equalsIgnoreCase("")) {
            goNext = true;
            zip.setError(getString(R.string.zip));
        }


        if (!goNext) {
            try {
                JSONObject jObj1 = new JSONObject();
                jObj1.put("FollowerId", "" + EncryptedUserId);
                jObj1.put("FirstName", "" + FNAME);
                jObj1.put("MI", "" + MI);
                jObj1.put("Email", "" + EMAIL);
                jObj1.put("LastName", "" + LAST);
                jObj1.put("ISDCode", "" + CODE);
                jObj1.put("CountryId", "" + COUNTRY_ID);
                jObj1.put("StateId", "" + STATE_ID);
                jObj1.put("AddressLine1", "" + ADDRESS1);
                jObj1.put("AddressLine2", "" + ADDRESS2);
                jObj1.put("CityName", "" + CITY);
                jObj1.put("Mobile", "" + PHONE);
                jObj1.put("ZipCode", "" + ZIP);
                jObj1.put("Accupation", "" + Accupation);
                jObj1.put("Employer", "" + Employer);
                jObj1.put("AddressId", "" + AddressId);
                Log.e("getProfilexx_Prm", "" + jObj1);

            } catch (Exception e) {
                e.getMessage();
            }
            // UPDATE reads the fields assigned above when Volley asks for its parameters, so they
            // must be set before this call.
            if (AppController.getInstance().isOnline()) {
                UPDATE();
            } else {
                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }

    }


    /**
     * GETs the country, state and dial-code data and turns it into the spinner lists. It also
     * stores the reply's donationURL on every parsed reply, saving an empty string when the key is
     * absent. Country, dial code and country id are appended once per country, after that
     * country's states are handled. The dialog started here is stopped on success, failure, parse
     * errors and network errors.
     */
    private void FETCH_COMMON_DATA() {
        startProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.GET, "https://portal.example/apis/1/user//getcommondata",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("asm_common" + TAG + "-Response", response.toString());
                        try {
                            JSONObject main_obj = new JSONObject(response);
                            String ReturnCode = "", ReturnMessage = "", donationURL = "";
                            if (main_obj.has("ReturnCode")) {
                                ReturnCode = main_obj.getString("ReturnCode");
                            }
                            if (main_obj.has("ReturnMessage")) {
                                // The message is lowercased before it is shown in the failure
                                // toast.
                                ReturnMessage = main_obj.getString("ReturnMessage").toLowerCase();
                            }

                            if (main_obj.has("donationURL")) {
                                donationURL = main_obj.getString("donationURL");
                            }
                            shaved_shared_preferences.set_user_donationURL(donationURL);

                            // Lists are built only when ReturnCode contains "1". Any other code
                            // shows the server message and leaves every spinner without an
                            // adapter.
                            if (ReturnCode.contains("1")) {
                                if (main_obj.has("Countries")) {
                                    JSONArray Countries = main_obj.getJSONArray("Countries");
                                    if (Countries != null) {
                                        for (int i = 0; i < Countries.length(); i++) {
                                            JSONObject country_jsonObject = Countries.getJSONObject(i);
                                            String CountryName = country_jsonObject.getString("CountryName");
                                            String ISDCode = country_jsonObject.getString("ISDCode");
                                            String CountryId = country_jsonObject.getString("CountryId");
                                            // getJSONArray throws JSONException when a country has
                                            // no "States" key. That aborts the whole loop into the
                                            // catch below, leaving the lists filled only up to the
                                            // previous country and no country or code adapter set.
                                            JSONArray States = country_jsonObject.getJSONArray("States");
                                            if (States != null) {
                                                for (int j = 0; j < States.length(); j++) {
                                                    JSONObject states_jsonObject = States.getJSONObject(j);
                                                    String StateName = states_jsonObject.getString("StateName");
                                                    String StateId = states_jsonObject.getString("StateId");
                                                    // Every (country, state) pair is kept, whatever
                                                    // country is stored. A later country change rebuilds
                                                    // its state list from these maps.
                                                    HashMap<String, String> map = new HashMap<>();
                                                    map.put("CountryId", CountryId);
                                                    map.put("Country", CountryName);
                                                    map.put("StateId", StateId);
                                                    map.put("StateName", StateName);
                                                    map.put("ISDCode", ISDCode);
                                                    arrayList_common.add(map);
                                                    Log.e("asm_common", "CountryName " + CountryId + "::" + CountryName + "--" + "StateName " + StateId + "::" + StateName + "--" + "Zipcode " + ISDCode);
                                                    // When a country is already stored, that country's
                                                    // states fill the state spinner, so a state can be
                                                    // picked without choosing the country again. With an
                                                    // empty COUNTRY_ID the state spinner stays without
                                                    // an adapter until a country row is clicked.
                                                    if (!COUNTRY_ID.equalsIgnoreCase("")) {
                                                        if (CountryId.equalsIgnoreCase(COUNTRY_ID)) {
                                                            arrayList_stateId.add(StateId);
                                                            arrayList_state.add(StateName);
                                                        }
                                                        sp_state.setAdapter(new CustomSpinnerAdapter(getApplicationContext(), 3, R.layout.list_item_textview, arrayList_state));
                                                    }
                                                }
                                            }
                                            // Added after the state loop, one entry per country,
                                            // even when a country has no states. This keeps the
                                            // three country lists aligned by index.
                                            arrayList_countryId.add(CountryId);
                                            arrayList_country.add(CountryName);
                                            arrayList_countryCode.add(ISDCode);
                                        }
                                        // The adapter ids pick the row-click behavior in
                                        // CustomSpinnerAdapter: 2 for country, 3 for state, 4 for
                                        // dial code.
                                        sp_country.setAdapter(new CustomSpinnerAdapter(getApplicationContext(), 2, R.layout.list_item_textview, arrayList_country));
                                        sp_code.setAdapter(new CustomSpinnerAdapter(getApplicationContext(), 4, R.layout.list_item_textview, arrayList_countryCode));

                                    }
                                }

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
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        // Volley's default initial timeout (2.5 s) and at most one retry.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * POSTs the edited profile as form fields and, on success, saves the same values to
     * preferences and leaves the screen through onBackPressed. The outcome is decided only by
     * ReturnMessage containing "success", which is case-sensitive. Email is sent from the stored
     * value because this screen does not edit it.
     */
    private void UPDATE() {
        startProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://portal.example/apis/1/user/profileupdate",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("getProfilexx_Response-", response.toString());
                        try {
                            JSONObject main_obj = new JSONObject(response);
                            String ReturnCode = "";
                            if (main_obj.has("ReturnCode")) {
                                ReturnCode = main_obj.getString("ReturnCode");
                            }
                            String ReturnMessage = "";
                            if (main_obj.has("ReturnMessage")) {
                                ReturnMessage = main_obj.getString("ReturnMessage");
                            }

                            // A reply without a ReturnMessage key leaves the message empty, which
                            // takes the failure branch and shows an empty toast.
                            if (ReturnMessage.contains("success")) {
                                stopProgressDialog();
                                // Preferences are written only after the server accepts the
                                // update. A rejected or failed update leaves the stored profile
                                // unchanged, so reopening the screen shows the old values.
                                shaved_shared_preferences.set_FirstName(FNAME);
                                shaved_shared_preferences.set_MName(MI);
                                shaved_shared_preferences.set_LastName(LAST);
                                shaved_shared_preferences.set_ISDCode(CODE);
                                shaved_shared_preferences.set_CountryId(COUNTRY_ID);
                                shaved_shared_preferences.set_CountryName(COUNTRY);
                                shaved_shared_preferences.set_StateId(STATE_ID);
                                shaved_shared_preferences.set_StateName(STATE);
                                shaved_shared_preferences.set_CityName(CITY);
                                shaved_shared_preferences.set_MobileNumber(PHONE);
                                shaved_shared_preferences.set_AddressLine1(ADDRESS1);
                                shaved_shared_preferences.set_AddressLine2(ADDRESS2);
                                shaved_shared_preferences.set_Zipcode(ZIP);
                                Log.e("getProfilexx_Response-", shaved_shared_preferences.get_FirstName());

                                // Leaves the screen, either to DashBoard or back, before the
                                // toast. The toast uses the application context, so it still shows
                                // after this activity finishes.
                                onBackPressed();
                                Toast.makeText(getApplicationContext(), "" + ReturnMessage, Toast.LENGTH_LONG).show();

                            } else {
                                // The form stays open with the user's edits, so they can correct
                                // the values and submit again.
                                stopProgressDialog();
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
                params.put("FirstName", "" + FNAME);
                params.put("MI", "" + MI);
                params.put("LastName", "" + LAST);
                params.put("ISDCode", "" + CODE);
                params.put("Countryid", "" + COUNTRY_ID);
                params.put("Stateid", "" + STATE_ID);
                params.put("AddressLine1", "" + ADDRESS1);
                params.put("AddressLine2", "" + ADDRESS2);
                params.put("CityName", "" + CITY);
                params.put("Mobile", "" + PHONE);
                params.put("ZipCode", "" + ZIP);
                params.put("Email", "" + EMAIL);
                return params;
            }
        };

        strReq.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);

    }

    private void UPDATE_ACCOUNT_SERVER() {
        startProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://portal.example/apis/1/user/profileupdate",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("-Response_profile-", response.toString());

                        try {
                            JSONObject main_obj = new JSONObject(response);

                            String ReturnCode = "";
                            if (main_obj.has("ReturnCode")) {
                                ReturnCode = main_obj.getString("ReturnCode");
                            }
                            String ReturnMessage = "";
                            if (main_obj.has("ReturnMessage")) {
                                ReturnMessage = main_obj.getString("ReturnMessage");
                            }
                            if (ReturnCode.equalsIgnoreCase("1") || ReturnMessage.equalsIgnoreCase("success")) {
                                stopProgressDialog();
                                shaved_shared_preferences.set_MobileNumber(PHONE);
                                shaved_shared_preferences.set_ISDCode(CODE);
                                Intent intent = new Intent(getApplicationContext(), DashBoard.class);
                                startActivity(intent);
                                finish();
                                overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
                                Toast.makeText(getApplicationContext(), "" + ReturnMessage, Toast.LENGTH_LONG).show();

                            } else {
                                //-5	Unsuccessful - Authentication failed
                                if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_LONG).show();
                                            logout_app();
                                        }
                                    }, 1 * 1000);

                                } else {
                                    stopProgressDialog();
                                    Toast.makeText(getApplicationContext(), "" + ReturnMessage, Toast.LENGTH_LONG).show();
                                }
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
                params.put("MobileNumber", "" + PHONE);
                params.put("ISDCode", "" + CODE);
                params.put("SessionToken", "" + EncryptedSessionToken);
                params.put("FollowerId", "" + EncryptedUserId);
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Resolves a content URI to a file path. When the resolver returns no cursor, the URI's own
     * path is used. Otherwise the DATA column of the first row is read and the cursor closed. If
     * that column is absent, getColumnIndex gives -1 and getString throws, which the catch in
     * onActivityResult absorbs before any upload starts.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String result;
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            result = contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = cursor.getString(idx);
            cursor.close();
        }
        return result;
    }

    /**
     * Scales so that the longer side equals requiredSize while keeping the aspect ratio. 400x300
     * gives ratio 1.333 and 100x75. 300x400 gives ratio 0.75 and 75x100. A square goes through the
     * else branch and becomes 100x100. Smaller images are enlarged the same way.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int requiredSize) {
        int width = bm.getWidth();
        int height = bm.getHeight();

        float ratio = (float) width / (float) height;

        if (ratio > 1) {
            width = requiredSize;
            height = (int) (width / ratio);
        } else {
            height = requiredSize;
            width = (int) (height * ratio);
        }


        // Passing true for the filter argument uses bilinear filtering, which smooths the scaled
        // result.
        return Bitmap.createScaledBitmap(bm, width, height, true);
    }

    /**
     * Compresses to PNG and returns the bytes as Base64. PNG is lossless, so the quality value 90
     * has no effect. Base64.DEFAULT inserts line breaks into the output.
     */
    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 90, baos);

        byte[] b = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);

        Log.d("Image Log:", imageEncoded);
        return imageEncoded;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("upload_profile", "-pick_done-");
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                try {
                    picturePath = getRealPathFromURI(resultUri);
                    Log.e("picturePath", "--" + picturePath);
                    Log.e("picturePath", "--" + EncryptedUserId);
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), resultUri);
                    // The local preview stays on screen until onPostExecute reloads the server
                    // copy or the previous picture.
                    img_profile_pic.setImageBitmap(getResizedBitmap(bitmap, 100));
                    isProfilePicChanged = true;
                    profilePicBase64 = encodeTobase64(getResizedBitmap(bitmap, 100));
                    startProgressDialog();
                    new AsyncSender().execute(picturePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop error is read but not shown, so the old picture remains.
                Exception error = result.getError();
            }
        }
    }

    /**
     * Sends the picture on a background thread and handles the reply on the main thread. The two
     * steps communicate only through the UploadedImageResponse field.
     */
    private class AsyncSender extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // Receives the path passed to execute. An IOException from upload is only logged,
                // and onPostExecute still runs.
                upload(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);
                MyProfile.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopProgressDialog();
                        try {

                            // When no reply was received the field is "". Parsing it throws
                            // JSONException, which is swallowed, so the dialog is stopped and the
                            // local preview stays without a message.
                            JSONObject UploadedImageResponse_obj = new JSONObject(UploadedImageResponse);

                            Log.e("ImageResponse_upload", "--" + UploadedImageResponse);
                            // getString throws when either key is missing, which ends in the same
                            // silent catch.
                            String msg = UploadedImageResponse_obj.getString("ReturnMessage").toLowerCase();
                            String RC = UploadedImageResponse_obj.getString("ReturnCode");
                            // Succeeds on ReturnCode "1" or a lowercased message containing
                            // "success". The reply's FilePath then becomes the new relative
                            // picture path.
                            if (RC.equalsIgnoreCase("1") || msg.contains("success")) {
                                selectedPicPath = UploadedImageResponse_obj.getString("FilePath");
                                Log.e("ReturnMessage_c", "--" + UploadedImageResponse_obj);
                                Log.e("ReturnMessage_c", "--" + selectedPicPath);
                                // PROFILE and the stored preference change at once, so a picture
                                // tap during the delay already opens the new URL. After 2 seconds
                                // set_image reloads the picture from the server, bypassing the
                                // cache.
                                PROFILE = selectedPicPath;
                                shaved_shared_preferences.set_NewProfile(PROFILE);
                                stopProgressDialog();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        PROFILE = selectedPicPath;
                                        shaved_shared_preferences.set_NewProfile(PROFILE);
                                        set_image(PROFILE);
                                    }
                                }, 2 * 1000);
                                Toast.makeText(getApplicationContext(), "" + msg, Toast.LENGTH_LONG).show();
                            } else {
                                //-5	Unsuccessful - Authentication failed
                                if (RC.equalsIgnoreCase("-5") || msg.contains("Authentication failed")) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_LONG).show();
                                            logout_app();
                                        }
                                    }, 1 * 1000);

                                } else {
                                    // Any other failure shows the server message and reloads the
                                    // previous picture over the local preview.
                                    Toast.makeText(getApplicationContext(), "" + msg, Toast.LENGTH_LONG).show();
                                    set_image(PROFILE);
                                }
                            }

                        } catch (JSONException e) {
                            e.getMessage();
                        }
                        stopProgressDialog();
                    }
                });

            } catch (Exception e) {

            }

        }

        /**
         * Runs on the AsyncTask's worker thread. Every failure ends in a log line or a silent
         * catch, so onPostExecute parses whatever UploadedImageResponse holds at that point: ""
         * when no reply came.
         */
        public void upload(String picturePath) throws IOException {
            // Reset first, so a failure anywhere below leaves "" rather than the previous upload's
            // reply.
            UploadedImageResponse = "";
            try {
                String url = "";
                // Both branches build the same URL, so the request does not depend on whether a
                // picture was already stored.
                if (PROFILE.equalsIgnoreCase("")) {
                    url = "https://portal.example/apis/1/user/uploadprofilepic" + "?FollowerId=" + EncryptedUserId;
                } else {
                    url = "https://portal.example/apis/1/user/uploadprofilepic" + "?FollowerId=" + EncryptedUserId;
                }
                Log.e("profill", "--" + url);
                // The upload's file name is the part after the last '/', so "/a/b/cropped.jpg"
                // becomes "cropped.jpg". A path without '/' is used whole.
                selectedFileName = picturePath.substring(picturePath.lastIndexOf("/") + 1);
                String ext = selectedFileName.substring(selectedFileName.lastIndexOf(".") + 1);
                HttpURLConnection connection = null;
                DataOutputStream outputStream;
                DataInputStream inputStream;
                // Multipart framing. The opening line is "--" plus the boundary, then the part
                // headers and a blank line, then the raw file bytes, a CRLF, and the closing
                // boundary with a trailing "--". The boundary written here must match the one
                // declared in Content-Type.
                String lineEnd = "\r\n";
                String twoHyphens = "--";
                String boundary = "*****";
                int bytesRead, bytesAvailable, bufferSize;
                byte[] buffer;
                // The file is copied in chunks of at most 1024 bytes, so the whole image is never
                // held in memory at once.
                int maxBufferSize = 1024;
                try {
                    FileInputStream fileInputStream = new FileInputStream(picturePath);
                    URL urlnew = new URL(url);
                    connection = (HttpURLConnection) urlnew.openConnection();
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Connection", "Keep-Alive");
                    // The form field is named "file". The server reads the upload from that part.
                    connection.setRequestProperty("ENCTYPE", "multipart/form-data");
                    connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                    outputStream = new DataOutputStream(connection.getOutputStream());

                    outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                    outputStream.writeBytes("Content-Disposition: form-data; name=\"file\";filename=\"" + selectedFileName + "\"" + lineEnd);
                    outputStream.writeBytes(lineEnd);
                    bytesAvailable = fileInputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    buffer = new byte[bufferSize];
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                    // Copies until read returns 0 or -1. Each pass sizes the next chunk from
                    // available(), capped at maxBufferSize.
                    while (bytesRead > 0) {
                        outputStream.write(buffer, 0, bufferSize);
                        bytesAvailable = fileInputStream.available();
                        bufferSize = Math.min(bytesAvailable, maxBufferSize);
                        bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                    }
                    outputStream.writeBytes(lineEnd);
                    outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
                    fileInputStream.close();
                    outputStream.flush();
                    outputStream.close();
                } catch (MalformedURLException ex) {
                    Log.e("Debug", "error: " + ex.getMessage(), ex);
                } catch (IOException ioe) {
                    Log.e("Debug", "error: " + ioe.getMessage(), ioe);
                }

                //------------------ read the SERVER RESPONSE
                try {

                    // If the write block failed before the connection was opened, connection is
                    // still null here. The resulting exception goes to the outer catch and the
                    // reply stays "".
                    inputStream = new DataInputStream(connection.getInputStream());
                    String str;

                    // The reply is read line by line and only the last line is kept, so for a
                    // two-line reply UploadedImageResponse holds the second line.
                    while ((str = inputStream.readLine()) != null) {
                        UploadedImageResponse = str;
                        Log.e("Debug", "Server Response " + str);
                    }
                    try {
                        // This parse only logs whether the reply is valid JSON. onPostExecute
                        // parses it again to act on it.
                        JSONObject jobj_upload = new JSONObject(UploadedImageResponse);
                        Log.e("UploadedImageResponse", "-" + UploadedImageResponse);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    stopProgressDialog();

                    inputStream.close();

                } catch (IOException ioex) {
                    Log.e("Debug", "error: " + ioex.getMessage(), ioex);
                }
            } catch (Exception e) {

            }

        }
    }


    /**
     * One adapter class serves all three spinners. _id picks what a row click updates: 2 sets the
     * country and rebuilds the state list, 3 sets the state, and 4 sets the dial code. Both the
     * closed view and each dropdown row are freshly inflated from list_item_textview, with
     * convertView ignored.
     */
    public class CustomSpinnerAdapter extends ArrayAdapter<String> {
        int _id;
        ArrayList<String> _objects;
        Context _context;

        public CustomSpinnerAdapter(Context context, int id, int textViewResourceId, ArrayList<String> objects) {
            super(context, textViewResourceId, objects);
            _context = context;
            // The adapter keeps a reference to the list it was given. Clearing and refilling
            // arrayList_state in place therefore also changes what the current state adapter
            // shows.
            _objects = objects;
            _id = id;
        }

        @Override
        public View getDropDownView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt);
        }

        /**
         * The row's own click listener performs the selection, so the spinner's selected position
         * is not what this screen uses. The chosen values live in the activity fields and the
         * label TextViews.
         */
        public View getCustomView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(_context);
            final View mySpinner = inflater.inflate(R.layout.list_item_textview, parent, false);
            TextView main_text = (TextView) mySpinner.findViewById(R.id.tv_id);
            main_text.setText(_objects.get(position));
            mySpinner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (_id) {
                        case 2:
                            country.setText(_objects.get(position));
                            COUNTRY = _objects.get(position);
                            // Works because the country list and arrayList_countryId were appended
                            // in the same loop iteration, so a row position is also the id's
                            // index.
                            COUNTRY_ID = arrayList_countryId.get(position);
                            try {
                                Log.e("SELECT_COUNTRY", COUNTRY_ID + "--" + COUNTRY);
                                // Calls Spinner's onDetachedFromWindow reflectively, which
                                // dismisses the open dropdown after a pick. Any reflection failure
                                // is caught and logged. In this case the catch also covers the
                                // state rebuild below, so such a failure leaves the previous state
                                // list in place.
                                Method m = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
                                m.setAccessible(true);
                                m.invoke(sp_country);

                                // Clearing the state forces a fresh pick for the new country.
                                // Until one is made, UPDATE_ACCOUNT rejects the form with "Select
                                // State".
                                state.setText("");
                                STATE = "";
                                STATE_ID = "";
                                // Keeps only the pairs for the new country. For example, three
                                // maps with the chosen CountryId give three state rows, and a
                                // country with no states gives an empty list.
                                if (arrayList_common.size() > 0) {
                                    arrayList_stateId.clear();
                                    arrayList_state.clear();
                                    for (int i = 0; i < arrayList_common.size(); i++) {
                                        if (arrayList_common.get(i).get("CountryId").equalsIgnoreCase(COUNTRY_ID)) {
                                            String st_id = arrayList_common.get(i).get("StateId");
                                            String st = arrayList_common.get(i).get("StateName");
                                            arrayList_stateId.add(st_id);
                                            arrayList_state.add(st);
                                        }
                                    }
                                    sp_state.setAdapter(new CustomSpinnerAdapter(getApplicationContext(), 3, R.layout.list_item_textview, arrayList_state));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                        case 3:
                            state.setText(_objects.get(position));
                            STATE = _objects.get(position);
                            // The position lines up with arrayList_stateId because both lists were
                            // filled together, either here or in the common-data reply.
                            STATE_ID = arrayList_stateId.get(position);
                            try {
                                Log.e("SELECT_STATE", STATE_ID + "--" + STATE);
                                Method m = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
                                m.setAccessible(true);
                                m.invoke(sp_state);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;

                        case 4:
                            // Only the dial code changes here. The country and state stay as they
                            // were, because the code spinner is independent of the country choice.
                            code.setText(_objects.get(position));
                            CODE = _objects.get(position);

                            try {
                                Log.e("SELECT_COUNTRY_CODE", "--" + CODE);
                                Method m = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
                                m.setAccessible(true);
                                m.invoke(sp_code);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;

                    }


                }
            });
            return mySpinner;
        }
    }


}
