/*
 * A fragment that shows a form for the signed-in user's involvement record and lets the user
 * submit it. On creation it reads the session token, user id and email from preferences and, if
 * online, posts them to look up an existing record. That response fills the shared uppercase
 * string fields and the form, either from the server record or from stored profile values via
 * set_default, and then triggers a second request for country, state and dial-code lists. The
 * code, country and state labels open hidden spinners, and the adapter's row clicks write the
 * chosen values back into the same shared fields. SUBMIT_INVOLVED checks the required fields and
 * posts them from those fields.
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
import android.widget.LinearLayout;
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

public class GetInvolved extends BaseFragment implements View.OnClickListener {

    String TAG = "GetInvolved Fragment";
    private View v_layout;
    TextView code, country, state;
    MaterialSpinner1 sp_code, sp_country, sp_state;
    EditText fname, mi, last, mobile, city, zip, address1, address2, email;
    Button btn_submit;
    LinearLayout involved_linear, involved_update;
    /**
     * Email address read from preferences in onCreateView; it is the lookup key sent by
     * GET_INVOLVED_SERVER and is separate from EMAIL, which holds the form's value.
     */
    String Email;
    /**
     * Current form values shared by the loaders, the picker clicks and the submit request; the
     * id/name pairs for country and state are set only by the server record, set_default or a
     * spinner row click, never by typing, and CODE stays "+1" until one of those replaces it.
     */
    String EncryptedSessionToken = "", EncryptedUserId = "", FNAME = "", MI = "", LAST = "", STATE_ID = "", STATE = "",
            COUNTRY_ID = "", COUNTRY = "", CITY = "", CODE = "+1", ADDRESS1 = "", ADDRESS2 = "", ZIP = "", EMAIL = "",
            PHONE = "";
    /**
     * The three country lists are parallel by index, so a spinner row position picks the matching
     * id and dial code; for example position 0 maps to arrayList_countryId.get(0).
     */
    ArrayList<String> arrayList_country;
    ArrayList<String> arrayList_countryId;
    ArrayList<String> arrayList_state;
    /**
     * Ids for the states currently listed, parallel to arrayList_state and refilled whenever the
     * chosen country changes.
     */
    ArrayList<String> arrayList_stateId;
    ArrayList<String> arrayList_countryCode;
    /**
     * One map per state carrying its country's id, name and dial code; a country with an empty
     * States array adds no entry here, so the country-change filter finds no states for it.
     */
    ArrayList<HashMap<String, String>> arrayList_common;
    Shaved_shared_preferences shaved_shared_preferences;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9._-]+\\.+[a-zA-Z0-9._-]+";

    /**
     * Milliseconds that must pass between taps on any of the three picker labels; the timestamp is
     * shared, so tapping code at 0 ms and country at 500 ms ignores the second tap because 500 is
     * not greater than 1000.
     */
    long TAP_DELAY = 1000;
    private long lastTappedTimeInMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Credentials are read before intiail because intiail starts the lookup request, whose
        // getParams sends these values.
        v_layout = inflater.inflate(R.layout.activity_get_involved, container, false);
        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();
        Email = shaved_shared_preferences.get_Email();

        intiail(v_layout);
        return v_layout;
    }


    /**
     * Binds views, wires the click handlers and starts loading; only the submit button and the
     * three picker labels get this fragment as listener.
     */
    private void intiail(View v) {

        involved_update = (LinearLayout) v.findViewById(R.id.involved_update);
        involved_linear = (LinearLayout) v.findViewById(R.id.involved_linear);
        fname = (EditText) v.findViewById(R.id.fname);
        mi = (EditText) v.findViewById(R.id.mi);
        last = (EditText) v.findViewById(R.id.last);
        mobile = (EditText) v.findViewById(R.id.mobile);
        city = (EditText) v.findViewById(R.id.city);
        zip = (EditText) v.findViewById(R.id.zip);
        address1 = (EditText) v.findViewById(R.id.address1);
        address2 = (EditText) v.findViewById(R.id.address2);
        email = (EditText) v.findViewById(R.id.email);

        code = (TextView) v.findViewById(R.id.code);
        code.setOnClickListener(this);
        sp_code = (MaterialSpinner1) v.findViewById(R.id.sp_code);
        country = (TextView) v.findViewById(R.id.country);
        country.setOnClickListener(this);
        sp_country = (MaterialSpinner1) v.findViewById(R.id.sp_country);
        state = (TextView) v.findViewById(R.id.state);
        state.setOnClickListener(this);
        sp_state = (MaterialSpinner1) v.findViewById(R.id.sp_state);
        btn_submit = (Button) v.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        // The lists must exist before any response arrives, because FETCH_COMMON_DATA appends to
        // them and the adapters hold references to them.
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
        arrayList_common = new ArrayList<>();
        arrayList_common.clear();
        // When offline neither request is sent, so the form is not prefilled and the spinners get
        // no adapters.
        if (AppController.getInstance().isOnline()) {
            GET_INVOLVED_SERVER();
        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a SscVendorSignUp with the given text stored under the "text" argument key and
     * returns it; no instance of this fragment class is created here.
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
                SUBMIT_INVOLVED();
                break;

            case R.id.code:
                // Debounce shared across the three picker labels, so rapid taps do not open a
                // popup twice.
                if (System.currentTimeMillis() - lastTappedTimeInMillis > TAP_DELAY) {
                    lastTappedTimeInMillis = System.currentTimeMillis();
                    // The spinner's own click is posted to run 5 ms later instead of being called
                    // directly from this click handler.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sp_code.performClick();
                        }
                    }, 5);
                }
                break;

            case R.id.country:
                if (System.currentTimeMillis() - lastTappedTimeInMillis > TAP_DELAY) {
                    lastTappedTimeInMillis = System.currentTimeMillis();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sp_country.performClick();
                        }
                    }, 5);
                }
                break;

            case R.id.state:
                if (System.currentTimeMillis() - lastTappedTimeInMillis > TAP_DELAY) {
                    lastTappedTimeInMillis = System.currentTimeMillis();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sp_state.performClick();
                        }
                    }, 5);
                }
                break;

        }
    }

    private void SUBMIT_INVOLVED() {
        Boolean error = false;
        FNAME = fname.getText().toString();
        MI = mi.getText().toString();
        LAST = last.getText().toString();
        ADDRESS1 = address1.getText().toString();
        ADDRESS2 = address2.getText().toString();
        CITY = city.getText().toString();
        ZIP = zip.getText().toString();
        EMAIL = email.getText().toString();
        PHONE = mobile.getText().toString();

        if (FNAME.equalsIgnoreCase("")) {
            error = true;
            fname.setError(getString(R.string.first_name));
        } else if (LAST.equalsIgnoreCase("")) {
            error = true;
            last.setError(getString(R.string.Last_name));
        } else if (ADDRESS1.equalsIgnoreCase("")) {
            error = true;
            address1.setError(getString(R.string.address1));
        } else if (COUNTRY.equalsIgnoreCase("")) {
            error = true;
            Toast.makeText(getActivity(), "Select Country", Toast.LENGTH_SHORT).show();
        } else if (STATE.equalsIgnoreCase("")) {
            error = true;
            Toast.makeText(getActivity(), "Select State", Toast.LENGTH_SHORT).show();
        } else if (CITY.equalsIgnoreCase("")) {
            error = true;
            city.setError(getString(R.string.city));
        } else if (ZIP.equalsIgnoreCase("")) {
            error = true;
            zip.setError(getString(R.string.zip));
        }
        if (!error) {
            // This object goes only to the log. The request body is built in
            // SUBMIT_INVOLVED_SERVER's getParams from the same fields, which are read there when
            // Volley builds the request.
            try {
                JSONObject object = new JSONObject();
                object.put("FollowerId", "" + EncryptedUserId);
                object.put("FirstName", "" + FNAME);
                object.put("MI", "" + MI);
                object.put("LastName", "" + LAST);
                object.put("ISDCode", "" + CODE);
                object.put("Countryid", "" + COUNTRY_ID);
                object.put("Stateid", "" + STATE_ID);
                object.put("AddressLine1", "" + ADDRESS1);
                object.put("AddressLine2", "" + ADDRESS2);
                object.put("CityName", "" + CITY);
                object.put("Mobile", "" + PHONE);
                object.put("ZipCode", "" + ZIP);
                object.put("Email", "" + EMAIL);
                Log.e("getInvolved_Prms", "" + object);
            } catch (Exception e) {
                e.getMessage();
            }
            // The network request is sent only when validation passed and the device is online.
            if (AppController.getInstance().isOnline()) {
                SUBMIT_INVOLVED_SERVER();
            } else {
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }


    }

    /**
     * Loads the country and state reference data with a GET and fills the country, dial-code and
     * state spinners. It is started only from GET_INVOLVED_SERVER's success listener, after the
     * form fields, including COUNTRY_ID, have been set, which lets this parse build the state list
     * of the already chosen country.
     */
    private void FETCH_COMMON_DATA() {
        baseActivity.startProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.GET, "https://portal.example/apis/1/user//getcommondata", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("asm_common" + TAG + "-Response", response.toString());
                try {
                    JSONObject main_obj = new JSONObject(response);
                    String RetuenCode = "";
                    String ReturnMessage = "";
                    String donationURL = "";
                    // Absent keys become empty strings; the donation URL is saved to preferences
                    // before the return code is checked, so an empty string is stored when the key
                    // is missing.
                    RetuenCode = main_obj.has("ReturnCode") ? main_obj.getString("ReturnCode") : "";
                    ReturnMessage = main_obj.has("ReturnMessage") ? main_obj.getString("ReturnMessage").toLowerCase() : "";
                    donationURL = main_obj.has("donationURL") ? main_obj.getString("donationURL") : "";
                    shaved_shared_preferences.set_user_donationURL(donationURL);
                    // Any return code containing the digit 1 is treated as success, for example
                    // "1", "10" or "11".
                    if (RetuenCode.contains("1")) {
                        JSONArray Countries = null;
                        if (main_obj.has("Countries")) {
                            Countries = main_obj.getJSONArray("Countries");
                            if (Countries != null) {
                                // For each country every state is added to arrayList_common;
                                // getString and getJSONArray throw if a key such as States is
                                // missing, and the catch then stops parsing, so the country and
                                // code adapters are not set for that response.
                                for (int i = 0; i < Countries.length(); i++) {
                                    JSONObject country_jsonObject = Countries.getJSONObject(i);
                                    String CountryName = country_jsonObject.getString("CountryName");
                                    String ISDCode = country_jsonObject.getString("ISDCode");
                                    String CountryId = country_jsonObject.getString("CountryId");
                                    JSONArray States = country_jsonObject.getJSONArray("States");
                                    if (States != null) {
                                        for (int j = 0; j < States.length(); j++) {
                                            JSONObject states_jsonObject = States.getJSONObject(j);
                                            String StateName = states_jsonObject.getString("StateName");
                                            String StateId = states_jsonObject.getString("StateId");
                                            HashMap<String, String> map = new HashMap<String, String>();
                                            map.put("CountryId", CountryId);
                                            map.put("Country", CountryName);
                                            map.put("StateId", StateId);
                                            map.put("StateName", StateName);
                                            map.put("ISDCode", ISDCode);
                                            arrayList_common.add(map);
                                            Log.e("asm_common","CountryName "+CountryId+"::"+CountryName+"--"+"StateName "+
                                                    StateId+"::"+StateName+"--"+"Zipcode "+ISDCode);
                                            // When a country is already chosen, states whose
                                            // country id matches are collected, so a prefilled
                                            // form shows that country's states without a new pick;
                                            // the state adapter is replaced once per state entry
                                            // while the list grows.
                                            if(!COUNTRY_ID.equalsIgnoreCase("")){
                                                if (CountryId.equalsIgnoreCase(COUNTRY_ID)) {
                                                    arrayList_stateId.add(StateId);
                                                    arrayList_state.add(StateName);
                                                }
                                                sp_state.setAdapter(new CustomSpinnerAdapter(getActivity(), 3,R.layout.list_item_textview, arrayList_state));
                                            }

                                        }
                                    }
                                    // Country name, id and dial code are appended once per
                                    // country, after its states, which keeps the three lists
                                    // aligned by index.
                                    arrayList_countryId.add(CountryId);
                                    arrayList_country.add(CountryName);
                                    arrayList_countryCode.add(ISDCode);
                                }
                                // Adapter ids 2 and 4 select the country and dial-code branches of
                                // the row click handler.
                                sp_country.setAdapter(new CustomSpinnerAdapter(getActivity(), 2,R.layout.list_item_textview, arrayList_country));
                                sp_code.setAdapter(new CustomSpinnerAdapter(getActivity(), 4,R.layout.list_item_textview, arrayList_countryCode));
                            }
                        }
                    } else {
                        // The lowercased server message is shown when the return code does not
                        // match.
                        Toast.makeText(getActivity(), "" + ReturnMessage, Toast.LENGTH_LONG).show();
                    }
                    baseActivity.stopProgressDialog();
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
                // A GET request sends no form body, so an empty map is returned.
                return new HashMap<String, String>();

            }

        };
        // The policy has Volley's default initial timeout (2.5 s), at most one retry and a backoff
        // multiplier of 1.0.
        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(strReq);
    }

    /**
     * Posts the form fields to the server and reports the outcome in a toast; the progress dialog
     * is stopped on both success and network error.
     */
    private void SUBMIT_INVOLVED_SERVER() {
        baseActivity.startProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://portal.example/apis/1/user/getinvolvedadd", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("getInvolved_Response-", response.toString());
                try {
                    JSONObject response_getInvolved = new JSONObject(response);
                    String RetuenCode = "", ReturnMessage = "";
                    if (response_getInvolved.has("ReturnCode")) {
                        RetuenCode = response_getInvolved.getString("ReturnCode");
                    }
                    if (response_getInvolved.has("ReturnMessage")) {
                        ReturnMessage = response_getInvolved.getString("ReturnMessage");
                    }
                    // Success is judged only from the message text, case-sensitively; the return
                    // code is read but does not decide the outcome.
                    if (ReturnMessage.contains("success")) {
                        baseActivity.stopProgressDialog();
                        Toast.makeText(getActivity(), "Data Submitted successfully", Toast.LENGTH_LONG).show();

                    } else {
                        baseActivity.stopProgressDialog();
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
            // Volley calls this while building the POST body, so it reads the shared fields as
            // they are at that moment rather than when SUBMIT_INVOLVED ran.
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
                // the session token is kept out of the log
                Map<String, String> loggedParams = new HashMap<String, String>(params);
                loggedParams.remove("SessionToken");
                Log.e("getInvolved_Prms", "" + loggedParams);

                return params;

            }

        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(strReq);
    }

    /**
     * Looks up the user's saved record by email with the session token and user id. On a
     * recognised response it copies the record into the shared fields and the form and shows the
     * form layout; otherwise it fills them from stored profile values. In both cases it then
     * starts FETCH_COMMON_DATA.
     */
    private void GET_INVOLVED_SERVER() {
        baseActivity.startProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://portal.example/apis/1/user/getinvolvebyemail", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("asm" + TAG + "-GETResponse-", response.toString());
                try {
                    JSONObject getResponse_getInvolved = new JSONObject(response);
                    String RetuenCode = "", ReturnMessage = "";
                    if (getResponse_getInvolved.has("ReturnCode")) {
                        RetuenCode = getResponse_getInvolved.getString("ReturnCode");
                    }
                    if (getResponse_getInvolved.has("ReturnMessage")) {
                        ReturnMessage = getResponse_getInvolved.getString("ReturnMessage");
                    }

                    // A record counts as found when the message contains "success" or the code is
                    // exactly 1, 2, 11 or 12; for example code "3" with any message without
                    // "success" goes to set_default.
                    if (ReturnMessage.contains("success") || RetuenCode.equalsIgnoreCase("1") ||
                            RetuenCode.equalsIgnoreCase("2") || RetuenCode.equalsIgnoreCase("11") ||
                            RetuenCode.equalsIgnoreCase("12")) {
                        baseActivity.stopProgressDialog();
                        // Each getString throws if the key is absent; the catch then skips the
                        // remaining assignments and the text filling, but FETCH_COMMON_DATA below
                        // still runs.
                        JSONObject getInvolved_obj = getResponse_getInvolved.getJSONObject("involvedApiModel");
                        FNAME = getInvolved_obj.getString("FirstName");
                        String InvolvedId = getInvolved_obj.getString("InvolvedId");
                        MI = getInvolved_obj.getString("MI");
                        LAST = getInvolved_obj.getString("LastName");
                        EMAIL = getInvolved_obj.getString("Email");
                        CODE = getInvolved_obj.getString("ISDCode");
                        PHONE = getInvolved_obj.getString("Mobile");
                        COUNTRY = getInvolved_obj.getString("CountryName");
                        COUNTRY_ID = getInvolved_obj.getString("Countryid");
                        ADDRESS1 = getInvolved_obj.getString("AddressLine1");
                        ADDRESS2 = getInvolved_obj.getString("AddressLine2");
                        CITY = getInvolved_obj.getString("CityName");
                        String CreatedDate = getInvolved_obj.getString("CreateDate");
                        STATE_ID = getInvolved_obj.getString("Stateid");
                        STATE = getInvolved_obj.getString("stateName");
                        String Status = getInvolved_obj.getString("Status");
                        involved_update.setVisibility(View.GONE);
                        involved_linear.setVisibility(View.VISIBLE);

                        // An empty zip code from the server does not overwrite ZIP, which keeps
                        // its previous value, the initial "" on first load.
                        if (!getInvolved_obj.getString("ZipCode").equalsIgnoreCase("")) {
                            ZIP = getInvolved_obj.getString("ZipCode");
                        }
                        fname.setText(FNAME);
                        mi.setText(MI);
                        last.setText(LAST);
                        email.setText(EMAIL);
                        mobile.setText(PHONE);
                        address1.setText(ADDRESS1);
                        address2.setText(ADDRESS2);
                        country.setText(COUNTRY);
                        city.setText(CITY);
                        state.setText(STATE);
                        code.setText(CODE);
                        zip.setText(ZIP);
                    } else {
                        baseActivity.stopProgressDialog();
                        set_default();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both the found and not-found paths, so COUNTRY_ID is already set when
                // the state list is built; a network error skips it, leaving the spinners without
                // adapters.
                FETCH_COMMON_DATA();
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

                Map<String, String> params = new HashMap<>();
                // Sends the email read from preferences, not the value in the email box.
                params.put("Email", "" + Email);
                params.put("SessionToken", "" + EncryptedSessionToken);
                params.put("FollowerId", "" + EncryptedUserId);

                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(strReq);
    }

    /**
     * Fills the shared fields and the form from the profile stored in preferences, including the
     * country and state ids, so FETCH_COMMON_DATA can preselect that country's states.
     */
    private void set_default() {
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

        fname.setText(FNAME);
        mi.setText(MI);
        last.setText(LAST);
        email.setText(EMAIL);
        mobile.setText(PHONE);
        address1.setText(ADDRESS1);
        address2.setText(ADDRESS2);
        country.setText(COUNTRY);
        city.setText(CITY);
        state.setText(STATE);
        code.setText(CODE);
        zip.setText(ZIP);
    }


    /**
     * Spinner adapter whose _id chooses what a row click updates: 2 for country, 3 for state, 4
     * for dial code. The row click writes straight into the fragment's labels and shared fields
     * instead of using the spinner's selection callback.
     */
    public class CustomSpinnerAdapter extends ArrayAdapter<String> {
        Context _context;
        ArrayList<String> _objects;
        int _id;

        /**
         * The list passed in is kept by reference, so clearing and refilling it, as the country
         * branch does with arrayList_state, changes what this adapter reads.
         */
        public CustomSpinnerAdapter(final Context context, final int id, final int textViewResourceId, final ArrayList<String> objects) {
            super(context, textViewResourceId, objects);
            _context = context;
            _objects = objects;
            _id = id;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        /**
         * Both the closed spinner view and each dropdown row come from here, so each one carries
         * the click handler below.
         */
        public View getCustomView(final int position, final View convertView, final ViewGroup parent) {
            final LayoutInflater inflater = LayoutInflater.from(_context);
            // A new row is inflated on every call; convertView is not reused.
            final View view = inflater.inflate(R.layout.list_item_textview, parent, false);
            final TextView tv_id = (TextView) view.findViewById(R.id.tv_id);
            tv_id.setText(_objects.get(position));

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (_id) {
                        case 2:
                            // Sets the country name and its id from the parallel id list at the
                            // same position.
                            country.setText(_objects.get(position));
                            COUNTRY = _objects.get(position);
                            COUNTRY_ID = arrayList_countryId.get(position);
                            try {
                                Log.e("SELECT_COUNTRY", COUNTRY_ID + "--" + COUNTRY);
                                // closes the spinner's dropdown popup
                                Method method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
                                method.setAccessible(true);
                                method.invoke(sp_country);

                                // Changing country clears the state. This stops a state from the
                                // previous country from being submitted, and the state check in
                                // SUBMIT_INVOLVED then asks for a new pick.
                                state.setText("");
                                STATE = "";
                                STATE_ID = "";
                                // Rebuilds the state lists by filtering the stored state maps by
                                // the new country id; with entries (C1,S1), (C1,S2) and (C2,S3),
                                // picking C1 gives [S1, S2]. If no state data has loaded, the
                                // lists are left as they were while the chosen state is still
                                // cleared.
                                if (arrayList_common.size() > 0) {
                                    arrayList_stateId.clear();
                                    arrayList_state.clear();
                                    for (int i = 0; i < arrayList_common.size(); i++) {
                                        if (arrayList_common.get(i).get("CountryId").equalsIgnoreCase(COUNTRY_ID)) {
                                            String StateId = arrayList_common.get(i).get("StateId");
                                            String StateName = arrayList_common.get(i).get("StateName");
                                            arrayList_stateId.add(StateId);
                                            arrayList_state.add(StateName);
                                        }
                                    }
                                    // A new state adapter over the refilled list is set, so the
                                    // state spinner shows only the new country's states.
                                    sp_state.setAdapter(new CustomSpinnerAdapter(getActivity(), 3,R.layout.list_item_textview, arrayList_state));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;


                        // Sets the state name and takes its id from arrayList_stateId at the same
                        // position, which lines up because both lists are filled together; the
                        // popup is then closed the same way as for country.
                        case 3:
                            state.setText(_objects.get(position));
                            STATE = _objects.get(position);
                            STATE_ID = arrayList_stateId.get(position);
                            try {
                                Log.e("SELECT_STATE", STATE_ID + "--" + STATE);
                                Method method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
                                method.setAccessible(true);
                                method.invoke(sp_state);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        // Sets the dial code only; the chosen country is left unchanged.
                        case 4:
                            code.setText(_objects.get(position));
                            CODE = _objects.get(position);
                            try {
                                Log.e("SELECT_COUNTRY_CODE", "--" + CODE);
                                Method method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
                                method.setAccessible(true);
                                method.invoke(sp_code);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            });
            return view;
        }
    }
}
