/*
 * Loads the signed-in user's preferred vendor categories from the server and shows them in a grid,
 * or shows an empty-state layout when there are none. onCreateView reads the encrypted user id and
 * session token from shared preferences, and intilize then sends the POST request if the device is
 * online. The response handler parses PreferredVendorList into Vendor objects in the shared
 * arrayList and sets which layout is visible. A refresh 5000 ms later re-renders from that same
 * list. A return code of -5 or an authentication-failure message shows "Session Expired" and logs
 * out after one second.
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
import com.obrenex.adapter.SscVendorAdapter;
import com.obrenex.base.BaseFragment;
import com.obrenex.common.Shaved_shared_preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SccVendor extends BaseFragment {

    SscVendorAdapter sscVendorAdapter;
    String TAG = "SccVendor Fragment";
    GridView grid_view;
    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * Holds the parsed vendors. Only the response handler adds to it, and both that handler and
     * the delayed no_vendors call read it, so it must be created in intilize before either can
     * run.
     */
    ArrayList<Vendor> arrayList;
    /**
     * Both start as "" and are replaced in onCreateView before the request is built; getParams
     * copies them into the POST body.
     */
    String EncryptedSessionToken = "",EncryptedUserId="";
    LinearLayout ln_empty_vendor,vendor_linear;
    /**
     * Builds a Preferred_Vendor fragment and puts the given text under the "text" key of its
     * arguments bundle.
     */
    public static Preferred_Vendor newInstance(String text) {

        Preferred_Vendor f = new Preferred_Vendor();
        Bundle b = new Bundle();
        b.putString("text", text);

        f.setArguments(b);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_scc_vendor, container,false);
        shaved_shared_preferences=new Shaved_shared_preferences(getActivity());

        // These must be read before intilize, because intilize may queue the request whose
        // getParams reads both fields.
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId =shaved_shared_preferences.get_EncryptedUserId();
        Log.e("user_session_UserId", "--" + EncryptedUserId);
        intilize(view);
        return view;
    }

    private void intilize(View view)
    {
        vendor_linear=view.findViewById(R.id.vendor_linear);
        ln_empty_vendor=view.findViewById(R.id.ln_empty_vendor);
        arrayList=new ArrayList<>();
        arrayList.clear();
       grid_view =  view.findViewById(R.id.grid_view);
        // When offline no request is queued, so arrayList stays empty and the empty-state layout
        // is shown now and again at the 5000 ms refresh.
        if (AppController.getInstance().isOnline()) {

            GET_PREF_VENDORS();
        }
        else
        {

            no_vendors();
            Toast.makeText(getActivity(),"No Internet Connection",Toast.LENGTH_LONG).show();
        }

        // Refresh the list display once the request has had time to complete
        // This runs whether or not a request was sent. If the response arrives after 5000 ms, the
        // response handler updates the views itself.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                no_vendors();
            }
        },5000);
    }

    /**
     * Renders from arrayList: with one or more vendors it shows the grid container and binds a new
     * SscVendorAdapter; with none it shows ln_empty_vendor.
     */
    private void no_vendors() {
        if (arrayList.size() > 0) {
            ln_empty_vendor.setVisibility(View.GONE);
            vendor_linear.setVisibility(View.VISIBLE);

            // A new adapter is built on each call, so the grid reflects whatever arrayList holds
            // at that moment.
            sscVendorAdapter = new SscVendorAdapter(arrayList, getActivity());
            grid_view.setAdapter(sscVendorAdapter);
        }
        else
        {
            vendor_linear.setVisibility(View.GONE);
            ln_empty_vendor.setVisibility(View.VISIBLE);
        }
    }

    private void GET_PREF_VENDORS()
    {
        // Every path through onResponse and onErrorResponse later calls stopProgressDialog, so the
        // dialog does not outlive the request.
        baseActivity.startProgressDialog();
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, "https://api.example/apis/1/user/getpreferredvendorCategory",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject=new JSONObject(response);

                            // Both default to "", so a response missing either key matches neither
                            // the success test nor the session test and falls through to the
                            // rendering below.
                            String res_code="";
                            String res_msg="";
                            if(jsonObject.has("ReturnCode")) {
                                res_code = jsonObject.getString("ReturnCode");
                            }
                            if(jsonObject.has("ReturnMessage")) {
                                res_msg = jsonObject.getString("ReturnMessage");
                            }
                            Log.e("res_Vendors", ""+jsonObject);

                            // The test is a case-sensitive substring match: "Request success"
                            // passes, but "Success" does not, and in that case no vendors are
                            // parsed.
                            if (res_msg.contains("success"))
                            {
                               if(jsonObject.has("PreferredVendorList"))
                               {

                                   JSONArray jsonArray=jsonObject.getJSONArray("PreferredVendorList");

                                   if(jsonArray!=null)
                                   {

                                       Log.e("events_get_","---"+jsonArray.length());
                                       // Each element becomes one Vendor, appended in server
                                       // order. A field that is missing from an element stays ""
                                       // instead of failing the whole parse.
                                       for(int i=0; i<jsonArray.length();i++)
                                       {
                                           JSONObject getobj=jsonArray.getJSONObject(i);
                                           Log.e("Vendors_get_obj_","--"+getobj);
                                           Vendor vendor=new Vendor();
                                           String categoryid="";
                                           String categoryname="";
                                           String imgpath="";

                                           if (getobj.has("CategoryId")) {
                                               categoryid = getobj.getString("CategoryId");
                                           }
                                           if (getobj.has("CategoryName")) {
                                               categoryname = getobj.getString("CategoryName");
                                           }

                                           if (getobj.has("ImagePath")) {
                                               imgpath = getobj.getString("ImagePath");
                                           }

                                           // The category id and name fill the vendor id and name
                                           // slots that SscVendorAdapter is given.
                                           vendor.setVendorId(categoryid);
                                           vendor.setVendorName(categoryname);
                                           vendor.setImagePath(imgpath);
                                           arrayList.add(vendor);
                                       }
                                   }
                                      baseActivity.stopProgressDialog();

                               }
                            }
                            else if (res_code.equalsIgnoreCase("-5") || res_msg.contains("Authentication failed")) {

                                // The one-second delay lets the toast appear before logout_app
                                // runs. Meanwhile the code below still renders the list, which is
                                // empty on this path.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
                                        baseActivity.logout_app();

                                    }
                                }, 1000);
                            }

                            // Runs after every branch above, so any response that parses as JSON
                            // settles the layout immediately without waiting for the 5000 ms
                            // refresh.
                            if (arrayList.size() > 0) {
                                baseActivity.stopProgressDialog();
                                ln_empty_vendor.setVisibility(View.GONE);
                                vendor_linear.setVisibility(View.VISIBLE);
                                grid_view.setVisibility(View.VISIBLE);

                               sscVendorAdapter = new SscVendorAdapter(arrayList, getActivity());
                                grid_view.setAdapter(sscVendorAdapter);
                            }
                            else
                            {
                                baseActivity.stopProgressDialog();
                                vendor_linear.setVisibility(View.GONE);
                                grid_view.setVisibility(View.GONE);
                                ln_empty_vendor.setVisibility(View.VISIBLE);
                            }

                            baseActivity.stopProgressDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Reached after both normal completion and a parse failure, so the dialog
                        // is stopped either way.
                        baseActivity.stopProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error only dismisses the dialog. Which layout is visible is
                // left to the delayed refresh.
                baseActivity.stopProgressDialog();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("FollowerId", "" + EncryptedUserId);
                params.put("SessionToken", ""+ EncryptedSessionToken);

                Log.e("vendor__ssss", "--" + params.get("FollowerId"));
                return params;
            }

        };
        // Volley's default timeout is passed to the connection. One retry is allowed.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request runs asynchronously on the app-wide queue, so intilize returns immediately
        // and goes on to schedule the refresh.
        AppController.getInstance().addToRequestQueue(mStringRequest);
    }
}
