/*
 * Fetches an about text and image from the server and shows them; tapping the image opens it in a
 * gallery. onCreateView reads the stored user id and session token, then calls GET_ABOUT only when
 * AppController reports a connection. The request is queued on Volley, and its listeners later
 * fill the text view, load the image with Picasso and set ImagePath to the full URL that the click
 * listener uses. A session-expiry response logs the user out through baseActivity.
 */
package com.obrenex.bottom_fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.obrenex.base.BaseFragment;
import com.obrenex.common.GalleryClass;
import com.obrenex.common.Shaved_shared_preferences;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class About_Fragment extends BaseFragment {

    String TAG = "AboutUs Fragment";
    TextView about_us;
    ImageView about_image;
    LinearLayout progress_layout;

    String EncryptedSessionToken = "";
    String EncryptedUserId = "";
    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * Empty until a response supplies a path. After a non-empty, non-null path arrives it holds
     * the full image URL, which the image click listener reads.
     */
    String ImagePath = "";

    /**
     * Stores the given text under the key "text" in the arguments; onCreateView here does not read
     * it.
     */
    public static About_Fragment newInstance(String text) {

        About_Fragment f = new About_Fragment();
        Bundle b = new Bundle();
        b.putString("text", text);

        f.setArguments(b);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.activity_about_us, container, false);
        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());
        progress_layout = (LinearLayout) v.findViewById(R.id.progress_layout);
        about_us = (TextView) v.findViewById(R.id.about_us);
        about_image = (ImageView) v.findViewById(R.id.about_image);
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();

        // Without a connection, only a toast is shown and the text and image are left unfilled.
        if (AppController.getInstance().isOnline()) {
            GET_ABOUT();
        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        about_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Until a response sets ImagePath, this shows the Image Not Available toast. After
                // that, the gallery gets a one-item list holding the full URL.
                if (!ImagePath.equalsIgnoreCase("")) {
                    ArrayList<String> imgurls = new ArrayList<>();
                    imgurls.add(ImagePath);
                    new GalleryClass(getActivity()).showDiag(about_image, imgurls, ImagePath);

                } else {
                    Toast.makeText(getActivity(), "Image Not Available", Toast.LENGTH_LONG).show();
                }
            }
        });
        return v;
    }

    /**
     * Shows the progress overlay before queuing the request; each response path and the error
     * listener close it again.
     */
    private void GET_ABOUT() {
        baseActivity.startProgressDialog();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api-host.example/apis/1/user/getaboutdetail",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e(TAG + "--ABOUT--", response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            String ReturnCode = "";
                            String ReturnMessage = "";

                            if (jsonObject.has("ReturnCode")) {
                                ReturnCode = jsonObject.getString("ReturnCode");
                            }
                            if (jsonObject.has("ReturnMessage")) {
                                ReturnMessage = jsonObject.getString("ReturnMessage");
                            }
                            // ReturnCode 1 or 2 counts as success. A missing ReturnCode stays
                            // empty and matches neither branch, so nothing is displayed.
                            if (ReturnCode.equalsIgnoreCase("1") || ReturnCode.equalsIgnoreCase("2")) {

                                // getJSONObject throws JSONException when aboutApiModel is absent,
                                // and that lands in the catch below.
                                JSONObject jsonObject1 = jsonObject.getJSONObject("aboutApiModel");

                                if (jsonObject1 != null) {

                                    if (jsonObject1.has("ImagePath")) {
                                        ImagePath = jsonObject1.getString("ImagePath");
                                    }
                                    String DescriptionText = "";
                                    if (jsonObject1.has("Content")) {
                                        DescriptionText = jsonObject1.getString("Content");
                                    }

                                    Log.e("ccccc", "--" + ImagePath);
                                    // An empty or literal null path hides the image and spinner.
                                    // Any other path is prefixed with the API host before loading.
                                    if (!ImagePath.equalsIgnoreCase("") && !ImagePath.equalsIgnoreCase("null")) {
                                        ImagePath = "https://api-host.example/" + ImagePath;
                                        Picasso.with(baseActivity)
                                                .load(ImagePath)
                                                .into(about_image, new Callback() {
                                                    @Override
                                                    public void onSuccess() {
                                                        progress_layout.setVisibility(View.GONE);
                                                        about_image.setVisibility(View.VISIBLE);
                                                    }

                                                    @Override
                                                    public void onError() {
                                                        progress_layout.setVisibility(View.GONE);
                                                        about_image.setVisibility(View.GONE);
                                                    }
                                                });
                                    } else {
                                        progress_layout.setVisibility(View.GONE);
                                        about_image.setVisibility(View.GONE);

                                    }
                                    about_us.setText("" + DescriptionText);
                                    baseActivity.stopProgressDialog();
                                } else {
                                    baseActivity.stopProgressDialog();
                                    Toast.makeText(getActivity(), "" + ReturnMessage, Toast.LENGTH_LONG).show();
                                }

                            } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                                /*******
                                 * Session Expired
                                 ***********/
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
                                        baseActivity.logout_app();

                                    }
                                }, 1000);

                            }
                            // Runs after any ReturnCode branch, including session expiry, so the
                            // overlay closes before the delayed logout fires 1000 ms later.
                            baseActivity.stopProgressDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Also reached after a JSONException, so a malformed response still closes
                        // the overlay. stopProgressDialog does nothing when the overlay is already
                        // closed.
                        baseActivity.stopProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a Volley error the overlay closes, and no text or image is set.
                String errorString = error.getMessage();
                baseActivity.stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("FollowerId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);


                return params;
            }
        };
        // Arguments are Volley's initial timeout, 1 retry and backoff 1.0. A retry sends the POST
        // again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide Volley queue. The listeners above run later on the main thread,
        // after onCreateView has returned the view.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

}
