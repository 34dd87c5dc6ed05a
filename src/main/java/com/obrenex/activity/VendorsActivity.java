/*
 * Picks an endpoint from the TYPE extra, fetches the category's businesses along with the app's
 * stored latitude and longitude, and fills a RecyclerView through one of two adapters or shows an
 * empty view. onCreate sets up the views and the search watcher before it calls GET_VENDORS. The
 * callbacks of GET_VENDORS parse VendorList into arrayList and then call no_vendor, which chooses
 * between the list and the empty view. The search box filters whichever adapter no_vendor last
 * created; until one exists, typing does nothing.
 */
package com.obrenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.Setter_Getter.Ssc_vendor;
import com.obrenex.adapter.AdapterRequest;
import com.obrenex.adapter.SccVendorAdapter;
import com.obrenex.adapter.VendorAdapter;
import com.obrenex.base.BaseActivity;
import com.obrenex.common.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The businesses of one category ("CategoryId", titled "CATEGORY"), searchable. TYPE
 * "OFFER_DEAL" lists offers and deals through VendorAdapter (on to VendorOfferDetail); "SCC_VENDOR"
 * lists SCC businesses and any other TYPE preferred businesses, both through SccVendorAdapter (on
 * to VendorDetails).
 */
public class VendorsActivity extends BaseActivity {

    ImageView menu_back;
    TextView title;
    EditText search;
    RecyclerView rec_vendor;
    LinearLayout ln_empty_vendor;
    ArrayList<Ssc_vendor> arrayList;
    VendorAdapter vendorAdapter;
    SccVendorAdapter sccVendorAdapter;
    AppController myApplication;
    /**
     * URL is set once in onCreate from TYPE. CategoryId and CATEGORY stay null when their extras
     * are missing.
     */
    String CategoryId = "", CATEGORY = "", TYPE = "", URL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendors);
        myApplication = (AppController) getApplicationContext();

        Intent intent = getIntent();
        CategoryId = intent.getStringExtra("CategoryId");
        CATEGORY = intent.getStringExtra("CATEGORY");
        // The "" + turns a missing TYPE into the text "null", which falls through to the
        // preferred-businesses branch instead of throwing on equalsIgnoreCase.
        TYPE = "" + intent.getStringExtra("TYPE");
        // The comparisons ignore case, so "offer_deal" selects the same endpoint.
        if (TYPE.equalsIgnoreCase("OFFER_DEAL")) {
            URL = Const.URL_getoffersanddeals;
        } else if (TYPE.equalsIgnoreCase("SCC_VENDOR")) {
            URL = Const.URL_getsccvendors;
        } else {
            URL = Const.URL_getpreferredvendors;
        }

        menu_back = (ImageView) findViewById(R.id.menu_back);
        menu_back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("" + CATEGORY);
        ln_empty_vendor = (LinearLayout) findViewById(R.id.ln_empty_vendor);
        rec_vendor = (RecyclerView) findViewById(R.id.rec_vendor);
        rec_vendor.setLayoutManager(new LinearLayoutManager(this));
        arrayList = new ArrayList<>();

        search = (EditText) findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // An empty text restores the whole list in either adapter.
                String text = search.getText().toString().toLowerCase(Locale.getDefault());
                // Only one adapter is ever set, because no_vendor chooses by the same TYPE. Both
                // are null while the list has not loaded or came back empty.
                if (vendorAdapter != null) {
                    vendorAdapter.filter(text);
                } else if (sccVendorAdapter != null) {
                    sccVendorAdapter.filter(text);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // When offline, arrayList is still empty, so no_vendor shows the empty view.
        if (AppController.getInstance().isOnline()) {
            GET_VENDORS();
        } else {
            no_vendor();
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the list with a new adapter for the TYPE, or the empty view when there is nothing.
     */
    private void no_vendor() {
        // Each call with items builds a new adapter and replaces any earlier one on the
        // RecyclerView.
        if (arrayList.size() > 0) {
            ln_empty_vendor.setVisibility(View.GONE);
            rec_vendor.setVisibility(View.VISIBLE);
            if (TYPE.equalsIgnoreCase("OFFER_DEAL")) {
                vendorAdapter = new VendorAdapter(arrayList, this, rec_vendor, ln_empty_vendor);
                rec_vendor.setAdapter(vendorAdapter);
            } else {
                sccVendorAdapter = new SccVendorAdapter(arrayList, this, rec_vendor, ln_empty_vendor);
                rec_vendor.setAdapter(sccVendorAdapter);
            }
        } else {
            // With zero items no adapter is created, so the search box has nothing to filter.
            rec_vendor.setVisibility(View.GONE);
            ln_empty_vendor.setVisibility(View.VISIBLE);
        }
    }

    private void GET_VENDORS() {
        startProgressDialog();
        Map<String, String> params = new HashMap<String, String>();
        // A null CategoryId is sent as "null" by the string concatenation.
        params.put("CategoryId", "" + CategoryId);
        // OfferAdapter clears these before it opens this screen.
        params.put("Latitude", "" + myApplication.latitude);
        params.put("Longitude", "" + myApplication.longitude);
        // There are three callbacks: done parses the list, failed shows the empty view on a
        // non-success code or a network error, and finished closes the dialog. A "-5" or
        // authentication answer runs neither done nor failed, only the logout.
        AdapterRequest.SEND_SERVER(VendorsActivity.this, URL, params, new AdapterRequest.Success() {
            @Override
            public void done(JSONObject jObj) throws JSONException {
                // The list is cleared first so a repeat load does not append duplicates. A
                // response without VendorList leaves it empty, which leads to the empty view.
                arrayList.clear();
                if (jObj.has("VendorList")) {
                    JSONArray jsonArray = jObj.getJSONArray("VendorList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // optString gives "" for a missing key: the adapters
                        // compare and search every one of these fields.
                        arrayList.add(new Ssc_vendor(jsonObject.optString("ServiceId"),
                                jsonObject.optString("BusinessName"),
                                jsonObject.optString("BusinessType"),
                                jsonObject.optString("BusinessServiceType"),
                                jsonObject.optString("BusinessDescription"),
                                jsonObject.optString("BusinessPhone"),
                                jsonObject.optString("BusinessWebsite"),
                                jsonObject.optString("BusinessLogo"),
                                jsonObject.optString("Address1"),
                                jsonObject.optString("Address2"),
                                jsonObject.optString("City"),
                                jsonObject.optString("State"),
                                jsonObject.optString("ZipCode")));
                    }
                }
                no_vendor();
            }
        }, new Runnable() {
            @Override
            public void run() {
                // arrayList is not cleared here, so the view reflects whatever it already holds;
                // on the first load that is nothing, which gives the empty view.
                no_vendor();
            }
        }, new Runnable() {
            @Override
            public void run() {
                // This runs after done or failed has handled the answer, and also after a network
                // error.
                stopProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The back image is the only click this screen handles.
        switch (view.getId()) {
            case R.id.menu_back:
                onBackPressed();
                break;
        }
    }
}
