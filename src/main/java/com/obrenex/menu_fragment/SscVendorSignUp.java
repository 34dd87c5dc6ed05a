/*
 * Registers a business through Const.URL_vendorsignup. When online at creation, it requests
 * Const.URL_Common and keeps its Countries array. The country field opens a picker over that
 * array, and the chosen country's States array feeds the state picker. Picks set COUNTRY_ID and
 * STATE_ID, which SIGNUP_SSC_VENDOR checks in order with the other required fields before
 * SSC_VENDOR_SIGNUP posts everything with SEND_FORM. The progress dialog opened for the post is
 * closed by SEND_FORM's Runnable.
 */
package com.obrenex.menu_fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.adapter.AdapterRequest;
import com.obrenex.base.BaseFragment;
import com.obrenex.common.Const;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "SCC Business SignUp": registers the user's business through vendorsignup, with the fields a
 * business listing (Ssc_vendor) shows. Name, type, phone, address, city, country, state and zip
 * are required; country and state are picked from getcommondata's lists.
 */
public class SscVendorSignUp extends BaseFragment {

    EditText business_name, business_type, service_type, description, business_phone, website,
            address1, address2, city, zip;
    TextView country, state;
    Button btn_submit;
    /**
     * The uppercase fields hold the trimmed text from the last submit. COUNTRY_ID and STATE_ID are
     * set only by picks and start empty, so validation fails until both are chosen.
     */
    String BUSINESS_NAME = "", BUSINESS_TYPE = "", SERVICE_TYPE = "", DESCRIPTION = "", PHONE = "",
            WEBSITE = "", ADDRESS1 = "", ADDRESS2 = "", CITY = "", STATE = "", ZIP = "", COUNTRY_ID = "", STATE_ID = "";
    /** getcommondata's Countries, and the States of the country picked. */
    JSONArray countries = new JSONArray(), states = new JSONArray();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_ssc_vendor_signup, container, false);

        business_name = (EditText) view.findViewById(R.id.business_name);
        business_type = (EditText) view.findViewById(R.id.business_type);
        service_type = (EditText) view.findViewById(R.id.service_type);
        description = (EditText) view.findViewById(R.id.description);
        business_phone = (EditText) view.findViewById(R.id.business_phone);
        website = (EditText) view.findViewById(R.id.website);
        address1 = (EditText) view.findViewById(R.id.address1);
        address2 = (EditText) view.findViewById(R.id.address2);
        city = (EditText) view.findViewById(R.id.city);
        country = (TextView) view.findViewById(R.id.country);
        country.setOnClickListener(this);
        state = (TextView) view.findViewById(R.id.state);
        state.setOnClickListener(this);
        zip = (EditText) view.findViewById(R.id.zip);
        btn_submit = (Button) view.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        // If the device is offline at creation, countries is never loaded and stays empty, so the
        // country picker opens with no items.
        if (AppController.getInstance().isOnline()) {
            FETCH_COMMON_DATA();
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                SIGNUP_SSC_VENDOR();
                break;
            case R.id.country:
                // Names and ids are read from the same objects, using CountryName and CountryId or
                // StateName and StateId.
                pick(countries, "CountryName", "CountryId", country);
                break;
            case R.id.state:
                pick(states, "StateName", "StateId", state);
                break;
        }
    }

    /**
     * Lists the names in list to pick one: a country picked gives the state picker its States and
     * clears the state chosen before.
     */
    private void pick(final JSONArray list, String nameKey, final String idKey, final TextView field) {
        // An empty array gives a dialog with no items, which is what the state picker shows before
        // any country is picked.
        final String[] names = new String[list.length()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.optJSONObject(i).optString(nameKey);
        }
        new AlertDialog.Builder(getActivity()).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                field.setText(names[which]);
                // An identity check on the view tells the country picker from the state picker,
                // since both share this method.
                if (field == country) {
                    COUNTRY_ID = list.optJSONObject(which).optString(idKey);
                    // The picked country's own States array replaces states, so the state picker
                    // offers only that country's states.
                    states = list.optJSONObject(which).optJSONArray("States");
                    // Clearing the state id and text forces a new state pick after a country
                    // change, so a state of the previous country is not sent.
                    STATE_ID = "";
                    state.setText("");
                } else {
                    STATE_ID = list.optJSONObject(which).optString(idKey);
                }
            }
        }).show();
    }

    private void FETCH_COMMON_DATA() {
        // This is a plain GET with no parameters and no error listener. A failed request, or a
        // reply without Countries, leaves countries as it was.
        StringRequest strReq = new StringRequest(Request.Method.GET, Const.URL_Common,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            countries = new JSONObject(response).getJSONArray("Countries");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, null);
        // Uses Volley's default timeout, retry count and backoff, the same policy
        // READ_NOTIFICATION sets on its direct request.
        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Only the first missing required field gets an error.
     */
    private void SIGNUP_SSC_VENDOR() {
        BUSINESS_NAME = business_name.getText().toString().trim();
        BUSINESS_TYPE = business_type.getText().toString().trim();
        SERVICE_TYPE = service_type.getText().toString().trim();
        DESCRIPTION = description.getText().toString().trim();
        PHONE = business_phone.getText().toString().trim();
        WEBSITE = website.getText().toString().trim();
        ADDRESS1 = address1.getText().toString().trim();
        ADDRESS2 = address2.getText().toString().trim();
        CITY = city.getText().toString().trim();
        // Unlike the other fields, this text is not trimmed; it is sent as State alongside
        // StateId.
        STATE = state.getText().toString();
        ZIP = zip.getText().toString().trim();

        // Fields are required in this order: name, type, phone, address 1, city, country, state,
        // zip. Service type, description, website and address 2 may be empty.
        if (BUSINESS_NAME.equalsIgnoreCase("")) {
            business_name.setError("Please enter business name");
        } else if (BUSINESS_TYPE.equalsIgnoreCase("")) {
            business_type.setError("Please enter business type");
        } else if (PHONE.equalsIgnoreCase("")) {
            business_phone.setError("Please enter phone number");
        } else if (ADDRESS1.equalsIgnoreCase("")) {
            address1.setError(getString(R.string.address));
        } else if (CITY.equalsIgnoreCase("")) {
            city.setError(getString(R.string.city));
        } else if (COUNTRY_ID.equalsIgnoreCase("")) {
            // Country and state are TextViews filled by the picker, so a toast is shown instead of
            // a field error.
            Toast.makeText(getActivity(), "Select Country", Toast.LENGTH_SHORT).show();
        } else if (STATE_ID.equalsIgnoreCase("")) {
            Toast.makeText(getActivity(), "Select State", Toast.LENGTH_SHORT).show();
        } else if (ZIP.equalsIgnoreCase("")) {
            zip.setError(getString(R.string.zip));
        } else if (AppController.getInstance().isOnline()) {
            SSC_VENDOR_SIGNUP();
        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    private void SSC_VENDOR_SIGNUP() {
        baseActivity.startProgressDialog();
        Map<String, String> params = new HashMap<String, String>();
        // Sends the values stored by the SIGNUP_SSC_VENDOR call just before, including both the
        // state id and the state name.
        params.put("BusinessName", "" + BUSINESS_NAME);
        params.put("BusinessType", "" + BUSINESS_TYPE);
        params.put("BusinessServiceType", "" + SERVICE_TYPE);
        params.put("BusinessDescription", "" + DESCRIPTION);
        params.put("BusinessPhone", "" + PHONE);
        params.put("BusinessWebsite", "" + WEBSITE);
        params.put("Address1", "" + ADDRESS1);
        params.put("Address2", "" + ADDRESS2);
        params.put("City", "" + CITY);
        params.put("CountryId", "" + COUNTRY_ID);
        params.put("StateId", "" + STATE_ID);
        params.put("State", "" + STATE);
        params.put("ZipCode", "" + ZIP);
        // The Runnable closes the dialog opened at the top of this method.
        AdapterRequest.SEND_FORM(baseActivity, Const.URL_vendorsignup, params, new Runnable() {
            @Override
            public void run() {
                baseActivity.stopProgressDialog();
            }
        });
    }
}
