/*
 * Shows one vendor offer and its deals. onCreate reads the stored user id and session token, then
 * reads the vendor's fields from the launching intent. initial binds the views, fills or hides
 * each text field, posts the service id with the credentials when online, and loads the vendor
 * image. The response's expiry date and deal list fill the screen and a RecyclerView. Clicks dial
 * the phone number, open the website in WebActivity, or go back, and a session-expired reply calls
 * logout_app after a one-second delay.
 */
package com.obrenex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.Setter_Getter.offer;
import com.obrenex.adapter.OfferAdapterDeal;
import com.obrenex.base.BaseActivity;
import com.obrenex.common.Shaved_shared_preferences;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VendorOfferDetail extends BaseActivity {

    RelativeLayout page_vedor;
    RecyclerView rcv_offer;
    TextView expire_date, vendor, service, type, location, call, comment;
    ImageView call_now, menu_back;
    CircleImageView vendor_image;
    ProgressBar loading;
    OfferAdapterDeal offerAdapterDeal;
    Button website_btn;
    /**
     * Deals parsed from the server response; the same list instance is handed to OfferAdapterDeal,
     * so it is the adapter's data source.
     */
    ArrayList<offer> arrayList;

    Shaved_shared_preferences shaved_shared_preferences;
    String EncryptedUserId = "", EncryptedSessionToken = "", Websitelink = "";
    /**
     * Set from intent extras in onCreate; initial calls methods on Websitelink, VENDOR, SERVICE,
     * TYPE and COMMENT, so the launching intent must supply those as non-null strings.
     */
    String VENDOR = "", TYPE = "", SERVICE = "", CALL = "", LOCATION = "", COMMENT = "", ImagePath = "", ServiceId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendor_offer_detail);

        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();

        arrayList = new ArrayList<>();
        arrayList.clear();

        Intent intent = getIntent();
        Websitelink = intent.getStringExtra("Websitelink");
        ImagePath = intent.getStringExtra("ImagePath");
        VENDOR = intent.getStringExtra("VENDOR");
        TYPE = intent.getStringExtra("TYPE");
        SERVICE = intent.getStringExtra("SERVICE");
        CALL = intent.getStringExtra("CALL");
        LOCATION = intent.getStringExtra("LOCATION");
        COMMENT = intent.getStringExtra("COMMENT");
        // ServiceId selects which offer the server returns and is sent in the request body.
        ServiceId = intent.getStringExtra("ServiceId");

        Log.e("ServiceIdServiceId_dt", "" + ServiceId);
        initial();
    }
    private void initial() {

        rcv_offer = findViewById(R.id.rcv_offer);
        loading = (ProgressBar) findViewById(R.id.loading);
        expire_date = findViewById(R.id.expire_date);
        vendor_image = findViewById(R.id.vendor_image);
        call_now = findViewById(R.id.call_now);
        call_now.setOnClickListener(this);

        vendor = findViewById(R.id.vendor);
        service = findViewById(R.id.service);
        type = findViewById(R.id.type);

        location = findViewById(R.id.location);
        call = findViewById(R.id.call);
        comment = findViewById(R.id.comment);

        website_btn = (Button) findViewById(R.id.website_btn);
        website_btn.setOnClickListener(this);
        menu_back = (ImageView) findViewById(R.id.menu_back);
        menu_back.setOnClickListener(this);

        // The website button is made visible only for a non-empty link; otherwise it keeps the
        // visibility set in the layout.
        if(!Websitelink.toString().equalsIgnoreCase("")){
            website_btn.setVisibility(View.VISIBLE);
        }
        if(!Websitelink.toString().equalsIgnoreCase("")){
            website_btn.setVisibility(View.VISIBLE);
        }

        Log.e("vendor_imageeex", "--" + ImagePath);
        Log.e("vendor_imageeex", "--" + SERVICE);
        Log.e("vendor_imageeex", "--" + VENDOR);
        Log.e("vendor_imageeex", "--" + CALL);
        Log.e("vendor_imageeex", "--" + LOCATION);
        Log.e("vendor_imageeex", "--" + TYPE);
        Log.e("vendor_imageeex", "--" + COMMENT);
        Log.e("vendor_imageeex", "--" + ServiceId);

        // Empty vendor, service, type or comment values hide their views with GONE, so they take
        // no space rather than leaving blank rows.
        if (!VENDOR.equalsIgnoreCase("")) {
            vendor.setText("" + VENDOR);
        } else {
            vendor.setVisibility(View.GONE);
        }
        if (!SERVICE.equalsIgnoreCase("")) {
            service.setText("" + SERVICE);
        } else {
            service.setVisibility(View.GONE);
        }
        if (!TYPE.equalsIgnoreCase("")) {
            type.setText("" + TYPE);
        } else {
            type.setVisibility(View.GONE);
        }
        if (!COMMENT.equalsIgnoreCase("")) {
            comment.setText("" + COMMENT);
        } else {
            comment.setVisibility(View.GONE);
        }

        // Phone and location are always shown; the "" + prefix means a missing extra is displayed
        // as the text null instead of throwing.
        call.setText("" + CALL);
        location.setText("" + LOCATION);


        if (AppController.getInstance().isOnline()) {

            try {
                JSONObject postData = new JSONObject();
                postData.put("FollowerId", "" + shaved_shared_preferences.get_EncryptedUserId());
                postData.put("SessionToken", "" + shaved_shared_preferences.get_EncryptedSessionToken());
                postData.put("ServiceId", ""+ServiceId);

                Log.d("OFFERs_prms", "" + postData.optString("ServiceId"));
            } catch (Exception e) {
                e.getMessage();
            }

            // The offer request is sent only when AppController reports the device online;
            // offline, the user gets a toast and the deal list stays unset.
            GET_OFFER_DETAILS();

        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        // Runs whether or not the device is online, so the vendor image is attempted in both
        // cases.
        set_image(ImagePath);
    }

    private void set_image(String imagePath) {
        Log.e("ImageResponse_got", "-" + imagePath);
        // The image path from the intent is appended to the backend base address; for example, a
        // path a/b.png becomes that base followed by a/b.png.
        String ImageResponse = "https://backend.example/" + imagePath;
        Log.e("STORE_data_Complete_pic", "-" + ImageResponse);
        if (!ImageResponse.equalsIgnoreCase("")) {
            loading.setVisibility(View.GONE);
            // Invalidating the URL and then loading with NO_CACHE makes Picasso skip its cached
            // copy, so a changed image on the server is fetched again. Placeholder and error image
            // are both profile_img.
            Picasso.with(getApplicationContext()).invalidate(ImageResponse);
            Picasso.with(vendor_image.getContext()).load(ImageResponse).error(R.drawable.profile_img).placeholder(R.drawable.profile_img).networkPolicy(NetworkPolicy.NO_CACHE).into(vendor_image, new Callback() {
                @Override
                public void onSuccess() {
                    loading.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    loading.setVisibility(View.GONE);
                }
            });
        }
    }
    /**
     * Posts form parameters built in getParams and parses the JSON reply on the main thread.
     * ReturnCode 1 or 2 counts as success; -5, or a message containing Authentication failed, ends
     * the session. Any other code only stops the progress dialog.
     */
    private void GET_OFFER_DETAILS() {
        startProgressDialog();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://backend.example/apis/1/user/getofferanddealdetail", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("OFFERs_response", response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String ReturnCode = "", ReturnMessage = "";
                    if (jsonObject.has("ReturnCode"))
                        ReturnCode = jsonObject.getString("ReturnCode");
                    if (jsonObject.has("ReturnMessage"))
                        ReturnMessage = jsonObject.getString("ReturnMessage");

                    if (ReturnCode.equalsIgnoreCase("1") || ReturnCode.equalsIgnoreCase("2")) {
                        // getJSONObject and getJSONArray throw JSONException when OfferDetail or
                        // Deals is absent, which lands in the catch below and leaves the list
                        // without an adapter.
                        JSONObject jsonOFFER_DETAIL = jsonObject.getJSONObject("OfferDetail");
                        if (jsonOFFER_DETAIL != null) {
                            String ExpiryDate = "";

                            if (jsonOFFER_DETAIL.has("ExpiryDate"))
                                ExpiryDate = jsonOFFER_DETAIL.getString("ExpiryDate");

                            expire_date.setText(ExpiryDate);

                            JSONArray jsonArra_DEALS = jsonOFFER_DETAIL.getJSONArray("Deals");
                            if (jsonArra_DEALS.length() > 0) {

                                for (int i = 0; i < jsonArra_DEALS.length(); i++) {
                                    JSONObject jsonObject1 = jsonArra_DEALS.getJSONObject(i);
                                    // Each deal must carry DealsId, DealTitle, DealCode and
                                    // IsLike; a missing key aborts the whole loop through the
                                    // JSONException catch.
                                    String DealsId = jsonObject1.getString("DealsId");
                                    String DealTitle = jsonObject1.getString("DealTitle");
                                    String DealCode = jsonObject1.getString("DealCode");
                                    String IsLike = jsonObject1.getString("IsLike");

                                    offer offerDeal = new offer(DealsId, DealTitle, DealCode,
                                            IsLike);
                                    // Deals are appended without clearing first. The only call of
                                    // this method is the single one from initial, so the list
                                    // starts empty.
                                    arrayList.add(offerDeal);

                                }
                            }
                            // The adapter is attached even when Deals is empty, giving an empty
                            // RecyclerView rather than none.
                            rcv_offer.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                            offerAdapterDeal = new OfferAdapterDeal(arrayList, VendorOfferDetail.this);
                            rcv_offer.setAdapter(offerAdapterDeal);
                            stopProgressDialog();
                        } else {
                            stopProgressDialog();
                            Toast.makeText(getApplicationContext(), "" + ReturnMessage, Toast.LENGTH_LONG).show();
                        }
                    } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                        // The Handler is created on the thread Volley delivers responses on, so
                        // the toast and logout_app run there 1000 ms later.
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_LONG).show();
                                logout_app();
                            }
                        }, 1000);
                    }
                    stopProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try/catch, so the progress dialog is stopped even when parsing
                // throws. The repeated calls above cover the branches that return normally.
                stopProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error only the progress dialog is stopped; the user sees no
                // message and the list stays unset.
                error.getMessage();
                stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("FollowerId", "" + shaved_shared_preferences.get_EncryptedUserId());
                params.put("SessionToken", "" + shaved_shared_preferences.get_EncryptedSessionToken());
                params.put("ServiceId", ""+ServiceId);

                Log.d("OFFER_prms", "" + params.get("ServiceId"));

                return params;
            }
        };
        // Volley's initial timeout; one retry is allowed.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Uses the app-wide queue from AppController, so the request is not bound to this
        // activity's lifecycle.
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(sr);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.call_now:
                if (!CALL.equalsIgnoreCase("")) {
                    // ACTION_DIAL only opens the dialer with the number filled in; it does not
                    // place the call, and nothing happens when CALL is empty.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + CALL));
                    startActivity(intent);
                }
                break;
            case R.id.website_btn:
                if (!Websitelink.toString().equalsIgnoreCase("")) {
                    // The web page opens in WebActivity with the fixed title Business Website.
                    newActivity("" + Websitelink, "Business Website");
                }
                break;
            case R.id.menu_back:
                onBackPressed();
                break;
        }

    }

    /**
     * Passes the title and URL as the TITLE and WEBSITE extras, each prefixed with "" so a null
     * argument becomes the text null.
     */
    void newActivity(String website_url, String type) {
        Intent i = new Intent(getApplicationContext(), WebActivity.class);
        i.putExtra("TITLE", "" + type);
        i.putExtra("WEBSITE", "" + website_url);
        startActivity(i);

    }

    /**
     * Adds nothing to the default back behaviour; menu_back reaches it through onClick.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
