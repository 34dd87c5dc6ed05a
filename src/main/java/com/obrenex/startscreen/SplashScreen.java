/*
 * Shows a splash screen and resets a few stored values. When online, it schedules an automatic
 * move to DashBoard for logged-in users and downloads shared reference data. The delayed move and
 * the download run independently: the move fires after SPLASH_TIME whether or not the download has
 * finished. The download stores a donation URL and rebuilds the DateSet table of country and state
 * rows. Users who are offline or not logged in stay on this screen until they press the
 * get-started button, which opens Switch_Screen.
 */
package com.obrenex.startscreen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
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
import com.obrenex.database.DateSet;
import com.obrenex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends BaseActivity {
    String TAG = SplashScreen.class.getName();
    /**
     * The delay is in milliseconds: 2000 means the navigation check runs two seconds after
     * OPEN_APP.
     */
    int SPLASH_TIME = 2000;
    /**
     * Only the value 1 triggers the automatic move to DashBoard.
     */
    int login = 0;
    LinearLayout ln_get_started_btn;
    Shaved_shared_preferences shaved_shared_preferences;
    DateSet dataset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        new Utils().setStatusBarGradiant(this);
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        login = shaved_shared_preferences.get_user_login();
        Log.e("logingg", "" + login);
        // Both values are reset on every launch, so the stored donation URL is empty until
        // FETCH_COMMON_DATA succeeds.
        shaved_shared_preferences.set_Skip("false");
        shaved_shared_preferences.set_user_donationURL("");

        dataset = new DateSet(getApplicationContext());

        ln_get_started_btn = (LinearLayout) findViewById(R.id.ln_get_started_btn);
        ln_get_started_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // finish() runs after the new screen starts, so Back from Switch_Screen does not
                // return to the splash.
                Intent intent = new Intent(SplashScreen.this.getApplicationContext(), Switch_Screen.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
                finish();
            }
        });

        OPEN_APP();
    }

    private void OPEN_APP() {
        // When offline, only a toast is shown: no timer is posted and no data is fetched.
        if (AppController.getInstance().isOnline()) {
            // The no-argument Handler binds to the current thread's looper, which is the main
            // thread inside onCreate.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (login == 1) {

                        String cityname = shaved_shared_preferences.get_CityName();
                        String address = shaved_shared_preferences.get_AddressLine1();
                        String zipcode = shaved_shared_preferences.get_Zipcode();

                        // If all three address fields are non-empty, DashBoard opens plainly. If
                        // any one is empty (for example zipcode ""), the "openProfile1" extra is
                        // added.
                        if (!address.equalsIgnoreCase("") && !cityname.equalsIgnoreCase("")
                                && !zipcode.equalsIgnoreCase("")) {
                            Intent intent = new Intent(SplashScreen.this.getApplicationContext(), DashBoard.class);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
                        } else {
                            Intent intent = new Intent(SplashScreen.this.getApplicationContext(), DashBoard.class);
                            intent.putExtra("openProfile1", "openProfile");
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
                        }
                    }
                }
            }, SPLASH_TIME);
            // The fetch starts right after the timer is posted, so it runs in parallel with the
            // two-second delay.
            FETCH_COMMON_DATA();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }


    private void FETCH_COMMON_DATA() {
        String url = "https://app.example/apis/1/user//getcommondata";

        StringRequest strReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("asm_common" + TAG + "-Response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Missing keys fall back to "", so a response without ReturnCode takes
                            // the error-toast branch.
                            String ReturnCode = jsonObject.has("ReturnCode") ? jsonObject.getString("ReturnCode") : "";
                            String ReturnMessage = jsonObject.has("ReturnMessage") ? jsonObject.getString("ReturnMessage") : "";
                            String donationURL = jsonObject.has("donationURL") ? jsonObject.getString("donationURL") : "";
                            // The donation URL is saved before ReturnCode is checked, so it is
                            // stored even when the code is not "1".
                            shaved_shared_preferences.set_user_donationURL(donationURL);
                            if (ReturnCode.equalsIgnoreCase("1")) {
                                if (jsonObject.has("Countries")) {
                                    // The table is cleared only when Countries is present. If a
                                    // later getString or getJSONArray throws, the deleted rows
                                    // stay gone, and only the rows inserted before the exception
                                    // remain.
                                    dataset.delall();
                                    final JSONArray Countries = jsonObject.getJSONArray("Countries");
                                    if (Countries != null) {
                                        for (int cou = 0; cou < Countries.length(); cou++) {
                                            JSONObject jsonObject2 = Countries.getJSONObject(cou);
                                            String CountryName = jsonObject2.getString("CountryName");
                                            String ISDCode = jsonObject2.getString("ISDCode");
                                            String CountryId = jsonObject2.getString("CountryId");
                                            JSONArray States = jsonObject2.getJSONArray("States");
                                            if (States != null) {
                                                for (int sta = 0; sta < States.length(); sta++) {
                                                    JSONObject jsonsate = States.getJSONObject(sta);
                                                    String StateName = jsonsate.getString("StateName");
                                                    String StateId = jsonsate.getString("StateId");
                                                    Log.e("asm" + TAG, "CountryName " + CountryName + "--" + "StateName " + StateName);

                                                    // One row is written per state, repeating the
                                                    // country's fields. For example, a country with
                                                    // three states yields three rows sharing its
                                                    // CountryId, CountryName and ISDCode, while a
                                                    // country with an empty States array adds none.
                                                    dataset.insertRecord(CountryId, CountryName, StateId, StateName, ISDCode);

                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Any code other than "1" shows the server's ReturnMessage, and
                                // DateSet is left untouched.
                                Toast.makeText(getApplicationContext(), "" + ReturnMessage, Toast.LENGTH_LONG).show();
                            }

                            stopProgressDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        stopProgressDialog();
                    }
                }, new Response.ErrorListener() {

            // Network errors are ignored: no message is shown, DateSet keeps its rows, and the
            // donation URL stays at the "" written in onCreate.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };

        // Volley's default timeout, retry count and backoff multiplier apply.
        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(strReq);
    }
}
