/*
 * Shows the signed-in user's preferred vendor categories as a grid of offers, or an empty-state
 * panel when there are none. onCreateView reads the stored session token and user id, then
 * intilize finds the views, creates the list and, when online, starts GET_PREF_VENDORS. That
 * request posts both values, and its listener fills arrayList with one Vendor per returned entry
 * before choosing between the grid and the empty panel. arrayList and the views are shared by the
 * listener, no_vendors and a delayed runnable, so intilize must set them up before the request is
 * queued.
 */
package com.obrenex.menu_fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.Setter_Getter.Vendor;
import com.obrenex.adapter.OfferAdapter;
import com.obrenex.base.BaseFragment;
import com.obrenex.common.Shaved_shared_preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferDeals extends BaseFragment {
    String TAG = "OfferDeals Fragment";
    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * Both start empty and are replaced in onCreateView with the stored values; getParams sends
     * them as FollowerId and SessionToken.
     */
    String EncryptedSessionToken = "", EncryptedUserId = "";
    GridView grid_view;
    /**
     * Filled only by the response listener and read by no_vendors and by the listener's own view
     * update; intilize creates a new list each time, so a new view starts empty.
     */
    ArrayList<Vendor> arrayList;
    OfferAdapter offerAdapter;
    /**
     * vendor_linear wraps the grid and ln_empty_vendor is the empty-state panel; each update sets
     * one of them visible and the other gone.
     */
    LinearLayout vendor_linear;
    LinearLayout ln_empty_vendor;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootview = inflater.inflate(R.layout.activity_offer_deals, container, false);
        // The credentials are read before intilize because the request it may start sends them
        // from getParams.
        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();
        Log.e("user_session_UserId", "--" + EncryptedUserId);


        intilize(rootview);
        return rootview;
    }

    private void intilize(View view) {
        // The views are looked up before any request is queued, since both the response listener
        // and no_vendors write to them.
        vendor_linear=view.findViewById(R.id.vendor_linear);
        ln_empty_vendor=view.findViewById(R.id.ln_empty_vendor);
        arrayList = new ArrayList<>();
        arrayList.clear();
        grid_view =  view.findViewById(R.id.grid_view);

        // When isOnline reports no connection, no request is made; no_vendors runs on the
        // still-empty list, so the empty panel appears along with the toast.
        if (AppController.getInstance().isOnline()) {
            GET_PREF_VENDORS();
        } else {
            no_vendors();
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        // Runs no_vendors five seconds after setup, whatever the request has done by then. A list
        // filled by then is bound again with a new adapter. An empty one shows the empty panel
        // until a later response changes it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                no_vendors();
            }
        }, 5000);

    }

    /**
     * Picks the panel from arrayList's current size: with entries it hides the empty panel, shows
     * vendor_linear and binds a new OfferAdapter over the same list, and with none it does the
     * reverse. It changes only the two panels and the adapter, not grid_view's own visibility.
     */
    private void no_vendors() {
        if (arrayList.size()>0){
            ln_empty_vendor.setVisibility(View.GONE);
            vendor_linear.setVisibility(View.VISIBLE);
            offerAdapter = new OfferAdapter(arrayList, getActivity());
            grid_view.setAdapter(offerAdapter);

        }else{
            vendor_linear.setVisibility(View.GONE);
            ln_empty_vendor.setVisibility(View.VISIBLE);
        }
    }

    // get all vendor or Offers

    private void GET_PREF_VENDORS() {
        // Shows the progress dialog and builds a form POST whose listener parses the reply; both
        // the success and the error listener end by calling stopProgressDialog.
        baseActivity.startProgressDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/apis/1/user/getpreferredvendorCategory",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A body that is not a JSON object throws JSONException here, which
                            // skips every view update below; only the stopProgressDialog after the
                            // catch then runs.
                            JSONObject jsonObject = new JSONObject(response);
                            String ReturnCode = "";
                            // A missing ReturnCode or ReturnMessage stays an empty string, so the
                            // checks below fail instead of throwing.
                            if (jsonObject.has("ReturnCode")){
                                ReturnCode=jsonObject.getString("ReturnCode");
                            }
                            String ReturnMessage = "";
                            if (jsonObject.has("ReturnMessage")){
                                ReturnMessage=jsonObject.getString("ReturnMessage");
                            }
                            Log.e("res_Vendors", "" + jsonObject);

                            // Success is a case-sensitive substring match on the message, not on
                            // the code; a success reply without PreferredVendorList adds nothing
                            // and ends in the empty panel.
                            if (ReturnMessage.contains("success")){
                                if (jsonObject.has("PreferredVendorList")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("PreferredVendorList");
                                    if (jsonArray != null) {
                                        Log.e("events_get_", "---" + jsonArray.length());
                                        // Each entry becomes one Vendor: CategoryId becomes the
                                        // vendor id, CategoryName the name and ImagePath is kept
                                        // as is, with any missing key left as an empty string. For
                                        // example [{"CategoryId":"7","CategoryName":"Food"}] adds
                                        // one Vendor with id 7, name Food and an empty image path.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                            Log.e("Vendors_get_obj_", "--" + jsonObject1);
                                            Vendor vendor = new Vendor();
                                            String CategoryId = "";
                                            if (jsonObject1.has("CategoryId")) {
                                                CategoryId = jsonObject1.getString("CategoryId");
                                            }
                                            String CategoryName = "";
                                            if (jsonObject1.has("CategoryName")) {
                                                CategoryName = jsonObject1.getString("CategoryName");
                                            }
                                            String ImagePath = "";
                                            if (jsonObject1.has("ImagePath")) {
                                                ImagePath = jsonObject1.getString("ImagePath");
                                            }

                                            vendor.setVendorId(CategoryId);
                                            vendor.setVendorName(CategoryName);
                                            vendor.setImagePath(ImagePath);

                                            // Entries are appended to whatever the list already
                                            // holds; only intilize starts a new list.
                                            arrayList.add(vendor);
                                        }
                                    }
                                    baseActivity.stopProgressDialog();
                                }
                            }else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")){
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
                                        baseActivity.logout_app();
                                    }
                                }, 1000);
                            }

                            // The views follow arrayList's size here, so the result appears
                            // without waiting for the five-second no_vendors call; unlike
                            // no_vendors, this step also sets grid_view itself visible or gone.
                            if (arrayList.size()>0){
                                baseActivity.stopProgressDialog();
                                ln_empty_vendor.setVisibility(View.GONE);
                                vendor_linear.setVisibility(View.VISIBLE);
                                grid_view.setVisibility(View.VISIBLE);
                                offerAdapter = new OfferAdapter(arrayList, getActivity());
                                grid_view.setAdapter(offerAdapter);
                            }else{
                                baseActivity.stopProgressDialog();
                                vendor_linear.setVisibility(View.GONE);
                                grid_view.setVisibility(View.GONE);
                                ln_empty_vendor.setVisibility(View.VISIBLE);
                            }


                            baseActivity.stopProgressDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        baseActivity.stopProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.getMessage();
                        // A network or server error only closes the dialog and leaves the views as
                        // they are; if the five-second no_vendors has not yet run, it will show
                        // the empty panel for the still-empty list.
                        baseActivity.stopProgressDialog();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the form-encoded POST body. The "" +
                // prefix turns a null credential into the text null before it is sent, and only
                // the key names are logged.
                Map<String, String> params = new HashMap<String, String>();
                params.put("FollowerId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                Log.e("vendor__ssss", "--" + params.keySet());

                return params;
            }

        };
        // Volley's default initial timeout and retry count, backoff multiplier 1.0.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queuing returns at once; the reply is handled later by the listeners above, after
        // onCreateView has already returned the view.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Creates the fragment with the given text stored in its arguments under the key text, where a
     * fragment's arguments are kept when the system recreates it.
     */
    public static OfferDeals newInstance(String text) {
        OfferDeals f = new OfferDeals();
        Bundle b = new Bundle();
        b.putString("text", text);

        f.setArguments(b);

        return f;
    }
}
