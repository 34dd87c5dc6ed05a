/*
 * Shows an about page whose text and optional image come from the server. onCreateView reads the
 * stored session token and user id and, if the app reports being online, calls GET_ABOUT.
 * Otherwise it shows a toast and sends nothing. GET_ABOUT posts those two values with Volley. Its
 * response handler fills the text view and, when an image path comes back, loads it with Picasso.
 * ImagePath is shared by the response handler and the image click listener, which opens a gallery
 * dialog only when the field is non-empty. A return code of -5 or an "Authentication failed"
 * message logs the user out after one second.
 */
package com.obrenex.menu_fragment;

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

public class AboutUs extends BaseFragment {

    /**
     * Used as the prefix of the log tag for the raw response.
     */
    String TAG = "AboutUs Fragment";
    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * Both stay empty until onCreateView reads them, which happens before GET_ABOUT queues the
     * request whose getParams sends them.
     */
    String EncryptedSessionToken = "", EncryptedUserId = "";
    LinearLayout progress_layout;
    TextView about_us;
    ImageView about_image;
    /**
     * Empty until a response gives a path. After a response with a usable path it holds the full
     * URL with the host prefixed, which the click listener passes to the gallery.
     */
    String ImagePath = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_about_us, container, false);

        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());
        progress_layout = (LinearLayout) rootView.findViewById(R.id.progress_layout);
        about_us = (TextView) rootView.findViewById(R.id.about_us);
        about_image = (ImageView) rootView.findViewById(R.id.about_image);

        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();

        // When offline, no request is made, so ImagePath stays empty and tapping the image shows
        // "Image Not Available".
        if (AppController.getInstance().isOnline()) {
            GET_ABOUT();

        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }


        about_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the gallery against an empty path. This is the case both before the
                // response arrives and when no request was sent.
                if(!ImagePath.equalsIgnoreCase("")){
                    ArrayList<String> logo_list = new ArrayList<>();
                    logo_list.add(ImagePath);
                    new GalleryClass(getActivity()).showDiag(about_image, logo_list, ImagePath);
                }else {
                    Toast.makeText(getActivity(), "Image Not Available", Toast.LENGTH_LONG).show();
                }
            }
        });


        return rootView;
    }

    /**
     * Stores the given text under the "text" argument. onCreateView in this class does not read
     * it.
     */
    public static AboutUs newInstance(String text) {
        AboutUs f = new AboutUs();
        Bundle b = new Bundle();
        b.putString("text", text);
        f.setArguments(b);
        return f;
    }


    /**
     * Posts FollowerId and SessionToken to the about endpoint, then fills the views from the JSON
     * reply. The progress dialog opened first is dismissed on the success, failure-code,
     * parse-error and network-error paths.
     */
    private void GET_ABOUT() {

        baseActivity.startProgressDialog();

        StringRequest sr = new StringRequest(Request.Method.POST, "https://api.example/apis/1/user/getaboutdetail", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG+"--ABOUT--", response.toString());
                try {
                    JSONObject jObj = new JSONObject(response);
                    String ReturnCode = "", ReturnMessage = "";

                    if (jObj.has("ReturnCode")) {
                        ReturnCode = jObj.getString("ReturnCode");
                    }
                    if (jObj.has("ReturnMessage")) {
                        ReturnMessage = jObj.getString("ReturnMessage");
                    }
                    // Codes "1" and "2" are both handled as success. Any other code falls through
                    // to the session checks below.
                    if (ReturnCode.equalsIgnoreCase("1")||ReturnCode.equalsIgnoreCase("2")) {

                        // getJSONObject throws if "aboutApiModel" is missing. The catch below then
                        // skips every view update, so the text stays unset.
                        JSONObject about_obj = jObj.getJSONObject("aboutApiModel");

                        if (about_obj != null) {

                            String about = "";

                            if (about_obj.has("ImagePath")) {
                                ImagePath = about_obj.getString("ImagePath");
                            }
                            if (about_obj.has("Content")) {
                                about = about_obj.getString("Content");
                            }

                            Log.e("ccccc","--"+ImagePath);

                            // The literal text "null" is treated like an empty path. Both hide the
                            // progress layout and the image, and no image load starts.
                            if(ImagePath.equalsIgnoreCase("")||ImagePath.equalsIgnoreCase("null")){
                                progress_layout.setVisibility(View.GONE);
                                about_image.setVisibility(View.GONE);
                            }else {
                                ImagePath = "https://api.example/" + ImagePath;
                                // The progress layout is hidden whether the load succeeds or
                                // fails. Only a successful load makes the image visible.
                                Picasso.with(baseActivity).load(ImagePath).into(about_image, new Callback() {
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
                            }


                            // Prefixing "" makes the text a plain string. If "Content" was absent,
                            // about is still "" and the view is blank.
                            about_us.setText("" + about);
                            baseActivity.stopProgressDialog();



                        } else {
                            baseActivity.stopProgressDialog();
                            Toast.makeText(getActivity(), "" + ReturnMessage, Toast.LENGTH_LONG).show();
                        }

                    } else if (ReturnCode.equalsIgnoreCase("-5")) {
                        // Waits 1000 ms before showing "Session Expired" and calling logout_app on
                        // the host activity.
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
                    // Dismisses the dialog after any non-throwing parse. The call after the catch
                    // covers the JSONException path.
                    baseActivity.stopProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                baseActivity.stopProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network or HTTP error, the dialog is only dismissed and no message is shown
                // to the user.
                error.getMessage();
                baseActivity.stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // Sent as form fields. Concatenating with "" turns a null field into the text
                // "null".
                Map<String, String> prms = new HashMap<String, String>();
                prms.put("FollowerId", "" + EncryptedUserId);
                prms.put("SessionToken", "" + EncryptedSessionToken);
                return prms;
            }


        };

        // Timeout, retry count and backoff use the Volley defaults.
        sr.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request is handed to the app-wide queue. Both listeners run later, on the main
        // thread.
        AppController.getInstance().addToRequestQueue(sr);
    }







}
