/*
 * Lists the preferred vendor categories of the signed-in user in a grid built with
 * CategoryAdapter, with an empty-state panel when none come back. onCreateView loads the stored
 * session token and user id, and intilize finds the views, creates the list and, if online, calls
 * GET_PREF_VENDORS. The POST listener turns each returned entry into a Vendor in arrayList and
 * then switches between the grid and the empty panel. The list and views are shared by that
 * listener, no_vendors and a delayed runnable, so they must exist before the request goes out.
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
import com.obrenex.adapter.CategoryAdapter;
import com.obrenex.base.BaseFragment;
import com.obrenex.common.Shaved_shared_preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Preferred_Vendor extends BaseFragment {
    String TAG = "Preferred_Vendor Fragment";
    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * Empty until onCreateView copies in the stored values; getParams posts them as FollowerId and
     * SessionToken.
     */
    String EncryptedSessionToken = "", EncryptedUserId = "";
    GridView grid_view;
    /**
     * Written only by the response listener and read by no_vendors and the listener's view update;
     * a fresh list is made each time intilize runs.
     */
    ArrayList<Vendor> arrayList;
    CategoryAdapter categoryAdapter;
    /**
     * vendor_linear holds the grid and ln_empty_vendor is shown instead of it; every update makes
     * one visible and the other gone.
     */
    LinearLayout vendor_linear;
    LinearLayout ln_empty_vendor;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootview = inflater.inflate(R.layout.activity_preferred__vendor, container, false);

        // Loaded before intilize because the request it may queue reads them in getParams.
        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();
        Log.e("user_session_UserId", "--" + EncryptedUserId);


        intilize(rootview);
        return rootview;
    }

    private void intilize(View view) {
        // Looked up first because the response listener and no_vendors both change these views.
        vendor_linear = view.findViewById(R.id.vendor_linear);
        ln_empty_vendor = view.findViewById(R.id.ln_empty_vendor);
        arrayList = new ArrayList<>();
        arrayList.clear();
        grid_view = view.findViewById(R.id.grid_view);
        // With no connection nothing is sent, and the still-empty list makes no_vendors show the
        // empty panel straight away.
        if (AppController.getInstance().isOnline()) {
            GET_PREF_VENDORS();
        } else {
            no_vendors();
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        // Five seconds after setup no_vendors runs regardless of request state. A filled list gets
        // a fresh adapter. An empty list shows the empty panel until a later response updates the
        // views.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                no_vendors();
            }
        }, 5000);

    }

    /**
     * Chooses the panel from arrayList's size at call time: a non-empty list hides the empty
     * panel, shows vendor_linear and gets a new CategoryAdapter, and an empty list shows the empty
     * panel instead. grid_view's own visibility is not touched here.
     */
    private void no_vendors() {
        if (arrayList.size() > 0) {
            ln_empty_vendor.setVisibility(View.GONE);
            vendor_linear.setVisibility(View.VISIBLE);
            categoryAdapter = new CategoryAdapter(arrayList, getActivity());
            grid_view.setAdapter(categoryAdapter);

        } else {
            vendor_linear.setVisibility(View.GONE);
            ln_empty_vendor.setVisibility(View.VISIBLE);
        }
    }

    // get all vendor or Offers

    private void GET_PREF_VENDORS() {
        // Opens the progress dialog, then sends a form POST; both the response and the error
        // listener close the dialog before they return.
        baseActivity.startProgressDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/apis/1/user/getpreferredvendorCategory",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // If the body is not a JSON object, JSONException jumps past all view
                            // updates, and only the stopProgressDialog after the catch runs.
                            JSONObject jsonObject = new JSONObject(response);
                            String ReturnCode = "";
                            // An absent ReturnCode or ReturnMessage leaves an empty string, so the
                            // later comparisons simply do not match.
                            if (jsonObject.has("ReturnCode")) {
                                ReturnCode = jsonObject.getString("ReturnCode");
                            }
                            String ReturnMessage = "";
                            if (jsonObject.has("ReturnMessage")) {
                                ReturnMessage = jsonObject.getString("ReturnMessage");
                            }
                            Log.e("res_Vendors", "" + jsonObject);

                            // The message, not the code, decides success, by a case-sensitive
                            // contains; a successful reply with no PreferredVendorList key adds no
                            // entries and so leads to the empty panel.
                            if (ReturnMessage.contains("success")) {
                                if (jsonObject.has("PreferredVendorList")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("PreferredVendorList");
                                    if (jsonArray != null) {
                                        Log.e("events_get_", "---" + jsonArray.length());
                                        // Every array entry yields one Vendor, mapping CategoryId
                                        // to the vendor id, CategoryName to the name and ImagePath
                                        // unchanged, with missing keys as empty strings. An array
                                        // of two entries, say ids 3 and 9, appends two Vendors in
                                        // that order.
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

                                            // Appended after any entries already present; the list
                                            // is only replaced when intilize runs again.
                                            arrayList.add(vendor);
                                        }
                                    }
                                    baseActivity.stopProgressDialog();
                                }
                            } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
                                        baseActivity.logout_app();
                                    }
                                }, 1000);
                            }

                            // Updates the views from the list size right away instead of waiting
                            // for the five-second no_vendors; this step, unlike no_vendors, also
                            // shows or hides grid_view itself.
                            if (arrayList.size() > 0) {
                                baseActivity.stopProgressDialog();
                                ln_empty_vendor.setVisibility(View.GONE);
                                vendor_linear.setVisibility(View.VISIBLE);
                                grid_view.setVisibility(View.VISIBLE);
                                categoryAdapter = new CategoryAdapter(arrayList, getActivity());
                                grid_view.setAdapter(categoryAdapter);
                            } else {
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
                        // On a network or server error only the dialog closes; the views stay as
                        // they were until the delayed no_vendors, if it has not yet run, shows the
                        // empty panel.
                        baseActivity.stopProgressDialog();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                // Called by Volley to build the form-encoded body; the "" + prefix sends a null
                // credential as the text null, and the log prints only the keys.
                Map<String, String> params = new HashMap<String, String>();
                params.put("FollowerId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                Log.e("vendor__ssss", "--" + params.keySet());

                return params;
            }

        };
        // Volley's default initial timeout, number of retries and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The call returns immediately and the listeners handle the reply later, after
        // onCreateView has returned.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Returns a new fragment whose arguments hold the given text under the key text, so it
     * survives recreation of the fragment.
     */
    public static Preferred_Vendor newInstance(String text) {
        Preferred_Vendor f = new Preferred_Vendor();
        Bundle b = new Bundle();
        b.putString("text", text);

        f.setArguments(b);

        return f;
    }
}
