/*
 * Runs a change-password screen that checks three fields locally, then sends the new password to
 * the server and saves it on the device once the server accepts it. At creation it reads the saved
 * password, session token and encrypted user id from Shaved_shared_preferences and passes the
 * activity itself as the click listener for every tappable view. Tapping the update button, or
 * pressing Done on the confirm field, calls UPDATE_PASS. That method validates the fields and,
 * only when the device is online, calls SEND_SERVER_PASSWORD_UPDATE to queue a Volley POST. The
 * eye icons switch each field between masked and plain text.
 */
package com.obrenex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.base.BaseActivity;
import com.obrenex.common.Shaved_shared_preferences;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Update_Password extends BaseActivity {
    String TAG = "Update_Password";
    /**
     * NEW_PASS, OLD_PASS and CONFIRM_PASS are filled on each update attempt, and the request's
     * params and success handler read NEW_PASS later. The values sent are therefore those from the
     * most recent attempt.
     */
    String NEW_PASS = "", OLD_PASS = "", CONFIRM_PASS = "", STORE_PASS = "", EncryptedSessionToken = "", FollowerId = "";
    ImageView menu_back, img_show_old, img_show_new, img_show_cnfrm;
    TextView btn_update_password;
    EditText ed_old_psw, ed_new_psw, ed_cnfrm_psw;
    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * Each flag is true while its field is masked, so the next tap on that field's eye icon
     * reveals the text.
     */
    Boolean bulOpass = true, bulNpass = true,bulCpass = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update__password);

        // The saved credentials are read only here, so a change saved elsewhere while this screen
        // is open is not seen.
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        STORE_PASS = shaved_shared_preferences.get_Password();
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        FollowerId = shaved_shared_preferences.get_EncryptedUserId();

        menu_back = (ImageView) findViewById(R.id.menu_back);
        menu_back.setOnClickListener(this);
        btn_update_password = (TextView) findViewById(R.id.btn_update_password);
        btn_update_password.setOnClickListener(this);

        ed_old_psw = (EditText) findViewById(R.id.ed_old_psw);
        ed_new_psw = (EditText) findViewById(R.id.ed_new_psw);
        ed_cnfrm_psw = (EditText) findViewById(R.id.ed_cnfrm_psw);
        img_show_cnfrm = (ImageView) findViewById(R.id.img_hide_cnfrm_psw);
        img_show_new = (ImageView) findViewById(R.id.img_hide_eye_new);
        img_show_old = (ImageView) findViewById(R.id.img_hide_eye_old);


        hide_fields();

        img_show_old.setOnClickListener(this);
        img_show_new.setOnClickListener(this);
        img_show_cnfrm.setOnClickListener(this);

    }

    /**
     * Adds one watcher to each password field; each watcher closes the soft keyboard as soon as
     * its field becomes empty, for example when the last character is deleted. It also makes the
     * Done key on the confirm field act like the update button.
     */
    private void hide_fields(){

        ed_old_psw.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                String content = ed_old_psw.getText().toString().toLowerCase(Locale.getDefault());

                if (content.length() == 0 )
                {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(ed_old_psw.getWindowToken(), 0);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ed_new_psw.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                String content = ed_new_psw.getText().toString().toLowerCase(Locale.getDefault());

                if (content.length() == 0 )
                {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(ed_new_psw.getWindowToken(), 0);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ed_cnfrm_psw.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                String content = ed_cnfrm_psw.getText().toString().toLowerCase(Locale.getDefault());

                if (content.length() == 0 )
                {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(ed_cnfrm_psw.getWindowToken(), 0);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Returning true for Done consumes the action, so the keyboard does not also run its
        // default handling; any other action returns false and is left to the system.
        ed_cnfrm_psw.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    btn_update_password.callOnClick();
                    handled = true;
                }

                return handled;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by id, so any new clickable view needs both a case here and a
        // setOnClickListener(this) call in onCreate.
        switch (view.getId()) {
            case R.id.menu_back:
                onBackPressed();
                break;

            case R.id.btn_update_password:
                UPDATE_PASS();
                break;

            case R.id.img_hide_eye_old:
                // On the first tap the flag is true, so the text turns visible, the icon changes
                // to eye and the flag becomes false; the second tap masks the text again. Each
                // time the cursor is moved to the end of the text.
                if (bulOpass) {
                    ed_old_psw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ed_old_psw.setSelection(ed_old_psw.getText().length());
                    img_show_old.setImageResource(R.drawable.eye);
                    bulOpass = false;
                } else {
                    ed_old_psw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ed_old_psw.setSelection(ed_old_psw.getText().length());
                    img_show_old.setImageResource(R.drawable.hide);
                    bulOpass = true;
                }
                break;

            case R.id.img_hide_eye_new:
                if (bulNpass) {
                    ed_new_psw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ed_new_psw.setSelection(ed_new_psw.getText().length());
                    img_show_new.setImageResource(R.drawable.eye);
                    bulNpass = false;
                } else {
                    ed_new_psw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ed_new_psw.setSelection(ed_new_psw.getText().length());
                    img_show_new.setImageResource(R.drawable.hide);
                    bulNpass = true;
                }
                break;

            case R.id.img_hide_cnfrm_psw:
                if (bulCpass) {
                    ed_cnfrm_psw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ed_cnfrm_psw.setSelection(ed_cnfrm_psw.getText().length());
                    img_show_cnfrm.setImageResource(R.drawable.eye);
                    bulCpass = false;
                } else {
                    ed_cnfrm_psw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ed_cnfrm_psw.setSelection(ed_cnfrm_psw.getText().length());
                    img_show_cnfrm.setImageResource(R.drawable.hide);
                    bulCpass = true;
                }
                break;
        }
    }

    /**
     * Every field is checked rather than stopping at the first error, so all errors show together.
     * For example, an empty old password, a new password "abc" (3 < 8) and a confirm value "abd"
     * mark all three fields, and nothing is sent.
     */
    private void UPDATE_PASS() {

        boolean cancel = false;
        OLD_PASS = ed_old_psw.getText().toString();
        NEW_PASS = ed_new_psw.getText().toString();
        CONFIRM_PASS = ed_cnfrm_psw.getText().toString();

        // equalsIgnoreCase("") is true only for an empty string, so this is an emptiness check;
        // text made only of spaces passes it.
        if (OLD_PASS.equalsIgnoreCase("")) {
            ed_old_psw.setError(getString(R.string.opass));
            cancel = true;
        } else if (!shaved_shared_preferences.is_Password(OLD_PASS)) {
            ed_old_psw.setError(getString(R.string.wrong));
            cancel = true;
        }
        if (NEW_PASS.equalsIgnoreCase("")) {
            ed_new_psw.setError(getString(R.string.npass));
            cancel = true;
        } else if (NEW_PASS.length() < 8) {
            ed_new_psw.setError(getString(R.string.invalid_pass));
            cancel = true;
        }
        if (CONFIRM_PASS.equalsIgnoreCase("")) {
            ed_cnfrm_psw.setError(getString(R.string.cpass));
            cancel = true;
        } else if (!CONFIRM_PASS.equals(NEW_PASS)) {

            ed_cnfrm_psw.setError(getString(R.string.match_pass));
            cancel = true;
        }
        if (!cancel) {
            Log.e("asm" + TAG, "---" + FollowerId);
            // When the device is offline, only a toast is shown and no request is queued.
            if (AppController.getInstance().isOnline()) {
                SEND_SERVER_PASSWORD_UPDATE();
            } else {
                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Shows the progress dialog, then queues a form-encoded POST with the follower id, session
     * token and new password. The JSON reply is handled on the main thread through the listener,
     * and every path through the listeners closes the dialog.
     */
    private void SEND_SERVER_PASSWORD_UPDATE() {

        startProgressDialog();
        String url = "https://scc.example/apis/1/user/changepassword";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("asm" + TAG + "-Response-", response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // Both values default to empty, so a reply without ReturnCode goes to the
                    // failure branch and shows a blank toast.
                    String  RETURNCODE = "", RETURNMESSAGE = "";

                    if (jsonObject.has("ReturnCode"))
                        RETURNCODE = jsonObject.getString("ReturnCode");

                    if (jsonObject.has("ReturnMessage"))
                        RETURNMESSAGE = jsonObject.getString("ReturnMessage");


                    // Only a ReturnCode of "1" counts as success.
                    if (RETURNCODE.equalsIgnoreCase("1")) {
                        stopProgressDialog();
                        ed_old_psw.setText("");
                        ed_new_psw.setText("");
                        ed_cnfrm_psw.setText("");
                        shaved_shared_preferences.set_Password(NEW_PASS);
                        STORE_PASS = NEW_PASS;
                        Toast.makeText(getApplicationContext(), ""+RETURNMESSAGE, Toast.LENGTH_LONG).show();
                    } else {
                        stopProgressDialog();
                        Toast.makeText(getApplicationContext(), ""+RETURNMESSAGE, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This runs after both branches and after a parse failure, so the dialog is always
                // closed even when the branches have already closed it.
                stopProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and timeouts close the dialog without any message to the user.
                stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("FollowerId", "" + FollowerId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                params.put("Password", "" + NEW_PASS);
                return params;
            }
        };

        // Uses Volley's default timeout, retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Uses the shared request queue from AppController, so the request outlives this method.
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);

    }

    @Override
    public void onBackPressed() {
        // The soft keyboard is hidden before the activity closes.
        hideSoftKeyboard();
        super.onBackPressed();
    }
}
