/*
 * Runs a contact form that loads country dialing codes from a server into a spinner and posts the
 * user's name, phone, email, message and reply-by-email choice back to a server. onCreateView
 * reads the encrypted session token and user id from shared preferences, then intiail binds the
 * views, wires the clicks and starts the code fetch when online. Tapping a spinner row stores the
 * chosen code in CODE and the code label. SEND_MESSAGE then snapshots and checks the form and
 * queues SEND_MESSAGE_SERVER, whose request body is built from the fields that snapshot set.
 */
package com.obrenex.menu_fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.base.BaseFragment;
import com.obrenex.common.MaterialSpinner1;
import com.obrenex.common.Shaved_shared_preferences;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the submit button and the code label, which both land in
 * onClick; the checkbox image has its own anonymous listener.
 */
public class Contactus extends BaseFragment{

    String TAG = "Contactus Fragment";

    EditText last, email, fname, mi, phone, msg;
    /**
     * Both start empty and are filled from shared preferences in onCreateView before any request
     * is built; they are sent as FollowerId and SessionToken.
     */
    String EncryptedSessionToken = "", EncryptedUserId = "";
    Button btn_submit;
    TextView code;
    MaterialSpinner1 sp_code;
    ArrayList<String> arrayList_countryCode;
    /**
     * Form snapshot written by SEND_MESSAGE and read later by the POST request's getParams, so
     * these must be set before SEND_MESSAGE_SERVER queues it. CODE stays empty until a spinner row
     * is tapped.
     */
    String IsEmailRespnse = "", FNAME = "", MI = "", LAST = "", EMAIL = "", PHONE = "", CODE = "", MESSAGE = "";
    TextView country, state;
    ImageView img_check_rem;
    Boolean bulNoEmailResponse = true;
    /**
     * Matches letters, digits, dot, underscore or hyphen, then an at sign, more of the same, one
     * or more dots and a final run of the same characters.
     */
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9._-]+\\.+[a-zA-Z0-9._-]+";
    Shaved_shared_preferences shaved_shared_preferences;
    // The minimum time between taps on the country code to open the spinner, in milliseconds
    long TAP_DELAY = 1000;

    // The last time the view was tapped in milliseconds (Epoch time)
    private long lastTappedTimeInMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_contactus, container, false);
        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());
        // Read before intiail runs, since the fetch it may start and any later send use these
        // values.
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();

        intiail(view);
        return view;
    }


    private void intiail(View view) {
        img_check_rem = view.findViewById(R.id.img_check_Rem);
        fname = (EditText) view.findViewById(R.id.fname);
        mi = (EditText) view.findViewById(R.id.mi);
        last = (EditText) view.findViewById(R.id.last);
        msg = (EditText) view.findViewById(R.id.msg);
        email = (EditText) view.findViewById(R.id.email);
        phone = (EditText) view.findViewById(R.id.phone);
        code = (TextView) view.findViewById(R.id.code);
        // Routes taps on the code label to onClick, which opens the spinner.
        code.setOnClickListener(this);
        sp_code = (MaterialSpinner1) view.findViewById(R.id.sp_code);
        btn_submit = (Button) view.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        // The spinner gets its adapter only from a successful fetch, so offline no code can be
        // picked until the fetch runs again.
        if (AppController.getInstance().isOnline()) {
            FETCH_COMMON_DATA();
        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        img_check_rem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each tap flips bulNoEmailResponse and swaps the checkbox image to match.
                // bulNoEmailResponse starts as true, which shows as unfilled.
                if (bulNoEmailResponse) {
                    img_check_rem.setImageResource(R.drawable.checkbox_selected);
                    bulNoEmailResponse = false;

                } else {
                    img_check_rem.setImageResource(R.drawable.checkbox_unfilled);
                    bulNoEmailResponse = true;
                }
            }
        });
    }

    /**
     * Builds an SscVendorSignUp fragment with the given text stored under the argument key "text".
     */
    public static SscVendorSignUp newInstance(String text) {

        SscVendorSignUp f = new SscVendorSignUp();
        Bundle b = new Bundle();
        b.putString("text", text);

        f.setArguments(b);

        return f;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                SEND_MESSAGE();
                break;

            case R.id.code:
                // Ignores taps within TAP_DELAY of the last accepted one, and an ignored tap does
                // not move the timestamp. Example: accepted at 5000 ms, a tap at 5800 gives 800,
                // which is not over 1000, so it is dropped; a tap at 6100 gives 1100 and opens the
                // spinner.
                if ((System.currentTimeMillis() - lastTappedTimeInMillis) > TAP_DELAY) {
                    lastTappedTimeInMillis = System.currentTimeMillis();
                    // Defers the spinner click by 5 ms onto this thread's message queue, so it
                    // runs after the current tap has finished being handled.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sp_code.performClick();
                        }
                    }, 5);
                }
                break;
            default:
                break;
        }
    }

    /// -------------SEND_MESSAGE_PROCESS-------
    private void SEND_MESSAGE() {


        Boolean cancel = false;


        FNAME = fname.getText().toString();
        MI = mi.getText().toString();
        LAST = last.getText().toString();
        EMAIL = email.getText().toString();
        MESSAGE = msg.getText().toString();
        // The picked code is prefixed with no separator. Example: CODE "44" and typed "7700" give
        // "447700"; with no code picked, PHONE is just the typed digits.
        PHONE = CODE + phone.getText().toString();


        // Checks stop at the first empty required field, so only that field shows an error. Middle
        // initial, email and phone may be empty, and the email is not checked against emailPattern
        // here.
        if (FNAME.equalsIgnoreCase("")) {
            fname.setError(getString(R.string.first_name));
            cancel = true;

        } else if (LAST.equalsIgnoreCase("")) {
            last.setError(getString(R.string.Last_name));
            cancel = true;

        } else if (MESSAGE.equalsIgnoreCase("")) {
            msg.setError(getString(R.string.message_error));
            cancel = true;
        }

        else {
            cancel = false;
        }
        if (!cancel) {
            // bulNoEmailResponse is true while the box is unchecked, so an unchecked box sends "0"
            // and a checked one sends "1".
            if (bulNoEmailResponse)
                IsEmailRespnse = "0";
            else
                IsEmailRespnse = "1";

            // This JSON object is only logged; the server request takes its values from getParams.
            try {
                JSONObject jobPrms = new JSONObject();
                jobPrms.put("FollowerId", "" + EncryptedUserId);
                jobPrms.put("FirstName", "" + FNAME);
                jobPrms.put("MI", "" + MI);
                jobPrms.put("LastName", "" + LAST);
                jobPrms.put("IsdCode", "" + CODE);
                jobPrms.put("Message", "" + MESSAGE);
                jobPrms.put("Mobile", "" + PHONE);
                jobPrms.put("IsEmailRespnse", "" + IsEmailRespnse);
                jobPrms.put("Email", "" + EMAIL);
                Log.e("Contactus_Prms", "" + jobPrms);
            } catch (Exception e) {
                e.getMessage();
            }
            // The form passed its checks but is still not sent while offline; the snapshot fields
            // keep the typed values.
            if (AppController.getInstance().isOnline()) {
                SEND_MESSAGE_SERVER();
            } else {
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }

        }

    }


    /// -------------FETCH_COMMON_DATA-------
    private void FETCH_COMMON_DATA() {

        // The dialog opened here is closed by whichever listener Volley calls.
        baseActivity.startProgressDialog();
        StringRequest postRequest = new StringRequest(Request.Method.GET, "https://scc.example/apis/1/user//getcommondata",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("asm_common" + TAG + "-Response", response.toString());

                        try {
                            // Rebuilt on each response, so repeated fetches replace the code list
                            // instead of appending to it.
                            arrayList_countryCode = new ArrayList<>();

                            JSONObject jobj = new JSONObject(response);

                            String ReturnCode = "";
                            if (jobj.has("ReturnCode")) {
                                ReturnCode = jobj.getString("ReturnCode");
                            }
                            String ReturnMessage = "";
                            if (jobj.has("ReturnMessage")) {
                                // Lowercased before it is shown in the failure toast.
                                ReturnMessage = jobj.getString("ReturnMessage").toLowerCase();

                            }
                            String donationURL = "";
                            if (jobj.has("donationURL")) {
                                donationURL = jobj.getString("donationURL");

                            }
                            // Saved on every parsed response, so a reply without donationURL
                            // overwrites the stored value with an empty string.
                            shaved_shared_preferences.set_user_donationURL(donationURL);
                            // This is a substring test, so "1", "10" and "21" all count as
                            // success, while an absent ReturnCode stays empty and fails.
                            if (ReturnCode.contains("1")) {
                                // Requires a "success" key and then a "Countries" array; if the
                                // array is missing, getJSONArray throws and the catch below skips
                                // filling the spinner.
                                if (jobj.has("success")) {
                                    JSONArray JSONCountry = jobj.getJSONArray("Countries");
                                    if (JSONCountry != null) {

                                        for (int n = 0; n < JSONCountry.length(); n++) {

                                            JSONObject country_jsonObject = JSONCountry.getJSONObject(n);

                                            // CountryName and CountryId are read and discarded,
                                            // but getString throws if either is missing, so every
                                            // country entry needs all three keys.
                                            country_jsonObject.getString("CountryName");
                                            String ISDCode = country_jsonObject.getString("ISDCode");
                                            country_jsonObject.getString("CountryId");

                                            arrayList_countryCode.add(ISDCode);

                                        }
                                        // The id 4 selects the branch in the adapter's row click
                                        // that writes the dialing code.
                                        sp_code.setAdapter(new CustomSpinnerAdapter(getActivity(), 4, R.layout.list_item_textview, arrayList_countryCode));
                                    }

                                }

                            } else {
                                Toast.makeText(getActivity(), "" + ReturnMessage, Toast.LENGTH_LONG).show();
                            }
                            baseActivity.stopProgressDialog();

                        } catch (JSONException e) {
                            // After a parse error the dialog is still closed by the call just
                            // after this catch.
                            e.printStackTrace();
                        }
                        baseActivity.stopProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        baseActivity.stopProgressDialog();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // The request is a GET, and this empty map adds nothing to it.
                Map<String, String> map = new HashMap<String, String>();
                return map;
            }
        };

        // Volley's default initial timeout (2.5 s), at most one retry, backoff multiplier 1.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley runs the request off the main thread and delivers the listeners on the main
        // thread, where they can touch the views.
        AppController.getInstance().addToRequestQueue(postRequest);

    }


    /// -------------SEND_MESSAGE_SERVER-------
    private void SEND_MESSAGE_SERVER() {

        baseActivity.startProgressDialog();
        // Sent as a POST whose form body comes from getParams below.
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://scc.example/apis/1/user/contactus",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Contactus_Response-", response.toString());

                        try {
                            JSONObject jobj = new JSONObject(response);

                            if (jobj.has("ReturnCode")) {
                                jobj.getString("ReturnCode");
                            }
                            String ReturnMessage = "";
                            if (jobj.has("ReturnMessage")) {
                                ReturnMessage = jobj.getString("ReturnMessage");

                            }

                            // Both branches show the server's message; the check is
                            // case-sensitive, so "Success" takes the else branch, which behaves
                            // the same.
                            if (ReturnMessage.contains("success")) {
                                baseActivity.stopProgressDialog();
                                Toast.makeText(getActivity(), "" + ReturnMessage, Toast.LENGTH_LONG).show();
                            } else {
                                baseActivity.stopProgressDialog();
                                Toast.makeText(getActivity(), "" + ReturnMessage, Toast.LENGTH_LONG).show();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        baseActivity.stopProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        baseActivity.stopProgressDialog();
                        // Runs on timeouts and network or HTTP errors once the retry policy is
                        // used up.
                        AppController.getInstance().Toast("Your message could not be sent");
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Called when Volley builds the body, so it sends whatever SEND_MESSAGE last
                // stored in the snapshot fields. Blank optional fields are sent as empty strings.
                Map<String, String> map = new HashMap<String, String>();
                map.put("FollowerId", "" + EncryptedUserId);
                map.put("SessionToken", "" + EncryptedSessionToken);
                map.put("FirstName", "" + FNAME);
                map.put("MI", "" + MI);
                map.put("LastName", "" + LAST);
                map.put("IsdCode", "" + CODE);
                map.put("Message", "" + MESSAGE);
                map.put("Mobile", "" + PHONE);
                map.put("IsEmailRespnse", "" + IsEmailRespnse);
                map.put("Email", "" + EMAIL);
                // Log the parameters without the session token
                Map<String, String> loggedMap = new HashMap<String, String>(map);
                loggedMap.remove("SessionToken");
                Log.e("Contactus_Prms", "" + loggedMap);
                return map;
            }
        };

        // Uses the same default timeout and retry settings as the code fetch.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(postRequest);

    }


    /// -------------CustomSpinnerAdapter-------
    public class CustomSpinnerAdapter extends ArrayAdapter<String> {


        /**
         * Kept separately because the inflater and the row click use them directly.
         */
        Context _context;
        ArrayList<String> _objects;
        /**
         * Selects what a row tap does; only 4 is handled, where the row sets the dialing code.
         */
        int _id;

        public CustomSpinnerAdapter(Context context, int id, int textViewResourceId, ArrayList<String> objects) {
            super(context, textViewResourceId, objects);
            _context = context;
            _objects = objects;
            _id = id;
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt);
        }

        /**
         * Inflates a new row view on each call and ignores the recycled view, so both the closed
         * spinner and the dropdown rows show the code at that position.
         */
        public View getCustomView(final int position, View cnvtView, ViewGroup prnt) {
            LayoutInflater inflater = LayoutInflater.from(_context);
            final View mySpinner = inflater.inflate(R.layout.list_item_textview, prnt, false);

            TextView main_text = (TextView) mySpinner.findViewById(R.id.tv_id);
            main_text.setText(_objects.get(position));


            // The row's own click listener takes the tap, so the spinner's normal selection does
            // not run and CODE is set only here.
            mySpinner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (_id == 4) {
                        code.setText(_objects.get(position));
                        // Stored for SEND_MESSAGE, which prefixes it to the phone number and also
                        // sends it as IsdCode.
                        CODE = _objects.get(position);
                        try {
                            Log.e("SELECT_COUNTRY_CODE", "--" + CODE);
                            // Close the spinner's dropdown by invoking its hidden onDetachedFromWindow
                            Method method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
                            method.setAccessible(true);
                            method.invoke(sp_code);
                        } catch (Exception e) {
                            // If the reflective call fails, the code is already set and the
                            // failure is only printed.
                            e.printStackTrace();
                        }
                    }

                }
            });
            return mySpinner;
        }
    }
}
