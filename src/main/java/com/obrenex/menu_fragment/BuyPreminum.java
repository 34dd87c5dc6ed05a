/*
 * Lets the user pick a monthly or an annual package and hands the choice to PayPremium.
 * onCreateView reads the stored credentials and makes the fragment the click listener for the
 * upgrade button and both package rows. If online, it then fetches the package list with
 * GET_PREMIUM. The response handler fills the Monthly and Yearly id and price fields and
 * preselects the non-monthly package as "Annual". A row tap copies one pair into the Selected
 * fields and restyles both rows. The button passes the Selected fields to PayPremium and finishes
 * the host activity. Until a response or tap sets them, the Selected fields are empty strings.
 */
package com.obrenex.menu_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.activity.PayPremium;
import com.obrenex.base.BaseFragment;
import com.obrenex.common.Shaved_shared_preferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyPreminum extends BaseFragment {

    String TAG = "BuyPreminum Fragment";
    Shaved_shared_preferences shaved_shared_preferences;
    String EncryptedSessionToken = "", EncryptedUserId = "";
    Button btn_update_premium;
    ImageView monthly_src, yearly_src;
    TextView monthly, yearly, monthly_text, yearly_text;
    LinearLayout back_monthly,back_yearly;


    /**
     * Filled from the package whose name matches "Monthly", ignoring case. Read when the monthly
     * row is tapped.
     */
    String MonthlyId = "",MonthlyPrice = "";
    /**
     * Filled from any package not named "Monthly". If several such packages come back, the last
     * one wins.
     */
    String YearlyId = "",YearlyPrice = "";
    /**
     * These are the values sent to PayPremium. The response sets them to the annual package, and
     * row taps overwrite them.
     */
    String SelectedId = "",SelectedPrice = "", SelectedPackage = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_buy_preminum, container, false);


        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());

        // Read before GET_PREMIUM, because its getParams sends these values when Volley builds the
        // request body.
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();


        btn_update_premium = (Button) rootView.findViewById(R.id.btn_update_premium);

        back_monthly = (LinearLayout) rootView.findViewById(R.id.back_monthly);
        back_yearly = (LinearLayout) rootView.findViewById(R.id.back_yearly);



        // All three views share this fragment as their listener. onClick tells them apart by view
        // id.
        btn_update_premium.setOnClickListener(this);
        back_monthly.setOnClickListener(this);
        back_yearly.setOnClickListener(this);

        yearly = (TextView) rootView.findViewById(R.id.yearly);
        yearly_text = (TextView) rootView.findViewById(R.id.yearly_text);

        monthly = (TextView) rootView.findViewById(R.id.monthly);
        monthly_text = (TextView) rootView.findViewById(R.id.monthly_text);

        yearly_src = (ImageView) rootView.findViewById(R.id.yearly_src);
        monthly_src = (ImageView) rootView.findViewById(R.id.monthly_src);





        if (AppController.getInstance().isOnline()) {


            // This JSON holds only FollowerId and is used for logging alone. GET_PREMIUM builds
            // its own form parameters.
            String Get_Package_prms_j = "";

            try {
                JSONObject Get_Package_prms = new JSONObject();

                Get_Package_prms.put("FollowerId", "" + EncryptedUserId);

                Get_Package_prms_j = "" + Get_Package_prms;
                Log.e("Get_Package_prms",""+Get_Package_prms_j);
            } catch (Exception e) {
                e.getMessage();
            }



                GET_PREMIUM();


        } else {
            // When offline, no packages load, so the price labels keep their layout text and the
            // Selected fields stay empty.
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }


        return rootView;
    }

    /**
     * Stores the given text under the "text" argument. Nothing in this class reads it back.
     */
    public static BuyPreminum newInstance(String text) {
        BuyPreminum f = new BuyPreminum();
        Bundle b = new Bundle();
        b.putString("text", text);
        f.setArguments(b);
        return f;
    }


    /**
     * Posts the user's id and token to the package endpoint and copies each package's id and price
     * into the monthly or yearly fields. The progress dialog is dismissed on every response and
     * error path.
     */
    private void GET_PREMIUM() {

        baseActivity.startProgressDialog();

        StringRequest sr = new StringRequest(Request.Method.POST, "https://api.example/apis/1/user/getUserPackages", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Get_Package", response.toString());
                try {
                    JSONObject jObj = new JSONObject(response);
                    String ReturnCode = "", ReturnMessage = "";

                    if (jObj.has("ReturnCode")) {
                        ReturnCode = jObj.getString("ReturnCode");
                    }
                    if (jObj.has("ReturnMessage")) {
                        ReturnMessage = jObj.getString("ReturnMessage");
                    }
                    // "1" and "2" both count as success. Other codes go to the session checks
                    // below.
                    if (ReturnCode.equalsIgnoreCase("1")||ReturnCode.equalsIgnoreCase("2")) {

                        // A missing "PackageList" key, or a package missing PackageId, PackageName
                        // or Price, throws JSONException. The catch then leaves the remaining
                        // fields unset.
                        JSONArray responce_array = jObj.getJSONArray("PackageList");
                        if (responce_array.length() > 0) {
                            for (int i = 0; i < responce_array.length(); i++) {

                                JSONObject package_details = responce_array.getJSONObject(i);

                                // Dismisses the dialog as soon as the first package is read. The
                                // calls after the loop cover an empty list.
                                baseActivity.stopProgressDialog();


                                String Id = package_details.getString("PackageId");
                                String PackageName = package_details.getString("PackageName");
                                String Price = package_details.getString("Price");


                                // Classification uses only the name. For example, [Monthly 9.99,
                                // Yearly 99] gives MonthlyPrice "9.99", YearlyPrice "99", and a
                                // preselected "Annual" with the yearly id and price.
                                if(PackageName.equalsIgnoreCase("Monthly")){
                                    MonthlyId = Id;
                                    MonthlyPrice = Price;
                                }else {
                                    YearlyId = Id;
                                    YearlyPrice = Price;
                                    SelectedId = Id;
                                    SelectedPrice = Price;
                                    SelectedPackage = "Annual";
                                }


                                // Both labels are rewritten on every pass. If the annual entry
                                // comes first, the monthly label shows "$" alone until the monthly
                                // entry is read.
                                monthly.setText("$"+MonthlyPrice);
                                yearly.setText("$"+YearlyPrice);

                            }
                        }

                    } else if (ReturnCode.equalsIgnoreCase("-5")) {
                        // After 1000 ms, shows "Session Expired" and calls logout_app on the host
                        // activity.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() { // This method will be executed once the timer is over
                                Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
                                baseActivity.logout_app();
                            }
                        }, 1000);
                    } else if (ReturnMessage.contains("Authentication failed")) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() { // This method will be executed once the timer is over
                                Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
                                baseActivity.logout_app();
                            }
                        }, 1000);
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

                // A network or HTTP error only dismisses the dialog. The prices and Selected
                // fields keep their current values.
                error.getMessage();
                baseActivity.stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> prms = new HashMap<String, String>();
                prms.put("FollowerId", "" + EncryptedUserId);
                prms.put("SessionToken", "" + EncryptedSessionToken);

                // Logs only the parameter names, not the token or id values.
                Log.e("Get_Package_prms",""+prms.keySet());
                return prms;
            }


        };

        sr.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sr);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update_premium:
                // Sends the current selection as the ID, PRICE and PACKAGE extras. If no response
                // or tap has set them yet, all three are empty strings.
                Intent intent = new Intent(getActivity(), PayPremium.class);
                intent.putExtra("ID",""+SelectedId);
                intent.putExtra("PRICE",""+SelectedPrice);
                intent.putExtra("PACKAGE",""+SelectedPackage);
                startActivity(intent);
                // The host activity is finished right after PayPremium starts. The fade transition
                // is then applied to that switch.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
                break;
            case R.id.back_monthly:

                // Selects the monthly package. Its text turns white, its box is checked and its
                // row turns golden, while the yearly row gets the opposite styling.
                SelectedId = MonthlyId;
                SelectedPrice = MonthlyPrice;
                SelectedPackage = "Monthly";

                monthly_text.setTextColor(getActivity().getResources().getColor(R.color.white));
                monthly.setTextColor(getActivity().getResources().getColor(R.color.white));

                yearly_text.setTextColor(getActivity().getResources().getColor(R.color.black));
                yearly.setTextColor(getActivity().getResources().getColor(R.color.black));

                monthly_src.setImageDrawable(getActivity().getResources().getDrawable( R.drawable.checkbox_select ));
                yearly_src.setImageDrawable(getActivity().getResources().getDrawable( R.drawable.checkbox_unselect ));

                back_monthly.setBackgroundColor(getActivity().getResources().getColor(R.color.Golden_grad_bottom));
                back_yearly.setBackgroundColor(getActivity().getResources().getColor(R.color.light_grey));

                break;
            case R.id.back_yearly:

                // Mirrors the monthly case. It restores the annual selection that the response
                // preset and swaps the styling of the two rows.
                SelectedId = YearlyId;
                SelectedPrice = YearlyPrice;
                SelectedPackage = "Annual";

                yearly_text.setTextColor(getActivity().getResources().getColor(R.color.white));
                yearly.setTextColor(getActivity().getResources().getColor(R.color.white));

                monthly_text.setTextColor(getActivity().getResources().getColor(R.color.black));
                monthly.setTextColor(getActivity().getResources().getColor(R.color.black));

                yearly_src.setImageDrawable(getActivity().getResources().getDrawable( R.drawable.checkbox_select ));
                monthly_src.setImageDrawable(getActivity().getResources().getDrawable( R.drawable.checkbox_unselect ));

                back_yearly.setBackgroundColor(getActivity().getResources().getColor(R.color.Golden_grad_bottom));
                back_monthly.setBackgroundColor(getActivity().getResources().getColor(R.color.light_grey));

                break;
            // Ids other than the button and the two rows are ignored.
            default:
                break;
        }
    }



}
