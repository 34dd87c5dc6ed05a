/*
 * Fetches and shows the president's message: a text body plus an optional image that opens in a
 * gallery when tapped. onCreateView finds the views, reads the stored session token and user id
 * and, when online, calls GET_PresidentMessage, which posts those values. The response listener
 * fills ImagePath, loads the image with Picasso and picks between the message panel and its empty
 * panel. ImagePath is shared between that listener and the image's click handler, so a tap shows
 * the gallery only once a path has been stored.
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

public class PresidentMessage extends BaseFragment {
    String TAG = "PresidentMessage Fragment";
    LinearLayout progress_layout;
    /**
     * ln_president holds the message text and ln_empty_president replaces it when the reply has no
     * content; progress_layout is hidden once the image attempt finishes.
     */
    LinearLayout ln_president, ln_empty_president;
    /**
     * Starts empty, so a tap before any reply gives the Image Not Available toast; the response
     * handler overwrites it with the returned path, prefixed with the API host when usable.
     */
    String ImagePath="";
    TextView president_msg;
    ImageView myImage_president;
    String EncryptedSessionToken = "", EncryptedUserId = "";
    Shaved_shared_preferences shaved_shared_preferences;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootview = inflater.inflate(R.layout.activity_president_layout, container, false);

        // Preferences are read here because getParams needs both credentials when the request is
        // sent.
        shaved_shared_preferences=new Shaved_shared_preferences(getActivity());
        
        progress_layout=rootview.findViewById(R.id.progress_layout);
        
        ln_president=rootview.findViewById(R.id.ln_president);
        ln_empty_president=rootview.findViewById(R.id.ln_empty_president);
        
        president_msg=rootview.findViewById(R.id.president_msg);
        myImage_president=rootview.findViewById(R.id.myImage_president);

        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();


        // Offline, only a toast appears: no request is made and no panel visibility changes, so
        // the layout's initial state remains.
        if (AppController.getInstance().isOnline()) {
            GET_PresidentMessage();
        }else{
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }


        // The listener reads ImagePath at tap time, not when it is set, so it sees whatever the
        // latest reply stored.
        myImage_president.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-empty path is wrapped in a one-item list and passed, with the same path as
                // the selected item, to GalleryClass.showDiag anchored on the image view.
                if (!ImagePath.equalsIgnoreCase("")) {
                    ArrayList<String> imageArrayList = new ArrayList<>();
                    imageArrayList.add(ImagePath);
                    new GalleryClass(getActivity()).showDiag(myImage_president, imageArrayList, ImagePath);
                }else{
                    Toast.makeText(getActivity(), "Image Not Available", Toast.LENGTH_LONG).show();
                }
            }
        });



        return rootview;
    }

    /**
     * Returns a new fragment with the given text saved in its arguments under the key text, kept
     * across recreation.
     */
    public static PresidentMessage newInstance(String text) {
        PresidentMessage f = new PresidentMessage();
        Bundle b = new Bundle();
        b.putString("text", text);

        f.setArguments(b);

        return f;
    }

    // get president .......
    private void GET_PresidentMessage() {
        // Shows the progress dialog before sending; both listeners close it before returning.
        baseActivity.startProgressDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/apis/1/user/getpresidentmessage",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("PresidentMessage--",response);
                        try {
                            // A body that is not a JSON object throws JSONException, which skips
                            // every view change and leaves only the stopProgressDialog after the
                            // catch.
                            JSONObject jsonObject = new JSONObject(response);
                            String ReturnCode = "";
                            // Missing ReturnCode or ReturnMessage defaults to an empty string, so
                            // the code checks below just fail to match.
                            if (jsonObject.has("ReturnCode")) {
                                ReturnCode = jsonObject.getString("ReturnCode");
                            }
                            String ReturnMessage = "";
                            if (jsonObject.has("ReturnMessage")) {
                                ReturnMessage = jsonObject.getString("ReturnMessage");
                            }


                            // Codes 1 and 2 both count as success here; any other code goes on to
                            // the session-expiry check.
                            if (ReturnCode.equalsIgnoreCase("1") || ReturnCode.equalsIgnoreCase("2")) {

                                // getJSONObject throws JSONException when presidentMessageModel is
                                // absent or not an object, so such a reply changes no view.
                                JSONObject jsonObjectModel = jsonObject.getJSONObject("presidentMessageModel");
                                if (jsonObjectModel != null) {
                                    if (jsonObjectModel.has("ImagePath")) {
                                        // Without an ImagePath key the field keeps its earlier
                                        // value, which is an empty string on the first reply.
                                        ImagePath = jsonObjectModel.getString("ImagePath");
                                    }
                                    String Content = "";
                                    if (jsonObjectModel.has("Content")) {
                                        Content = jsonObjectModel.getString("Content");
                                    }

                                    Log.e("ccccc","--"+ImagePath);
                                    // Both an empty path and the literal text null, in any case,
                                    // count as no image.
                                    if (!ImagePath.equalsIgnoreCase("") && !ImagePath.equalsIgnoreCase("null")) {
                                        // A relative path such as uploads/p.jpg becomes the API
                                        // host followed by uploads/p.jpg, and that full URL is
                                        // also what a later tap passes to the gallery.
                                        ImagePath = "https://api.example/" + ImagePath;
                                        // Picasso loads the image asynchronously; its callback,
                                        // not this step, hides progress_layout, and shows the
                                        // image on success or hides it on failure.
                                        Picasso.with(baseActivity).load(ImagePath).into(myImage_president,
                                                new Callback() {
                                                    @Override
                                                    public void onSuccess() {
                                                        progress_layout.setVisibility(View.GONE);
                                                        myImage_president.setVisibility(View.VISIBLE);
                                                    }

                                                    @Override
                                                    public void onError() {
                                                        progress_layout.setVisibility(View.GONE);
                                                        myImage_president.setVisibility(View.GONE);
                                                    }
                                                });

                                    } else {
                                        // With no usable path the spinner and image view are
                                        // hidden at once, since no load will call back.
                                        progress_layout.setVisibility(View.GONE);
                                        myImage_president.setVisibility(View.GONE);
                                    }

                                    // Text is shown only when Content is non-empty; otherwise the
                                    // empty panel replaces the message panel, independently of
                                    // whether an image loads.
                                    if (!Content.equalsIgnoreCase("")) {
                                        ln_president.setVisibility(View.VISIBLE);
                                        ln_empty_president.setVisibility(View.GONE);
                                        president_msg.setText("" + Content);
                                    }else{
                                        ln_president.setVisibility(View.GONE);
                                        ln_empty_president.setVisibility(View.VISIBLE);
                                    }

                                    baseActivity.stopProgressDialog();
                                }else{
                                    baseActivity.stopProgressDialog();
                                    Toast.makeText(getActivity(), "" + ReturnMessage, Toast.LENGTH_LONG).show();
                                }

                            }else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")){
                                // A -5 code or an authentication-failure message schedules, one
                                // second later, a Session Expired toast and logout_app on
                                // baseActivity; the panels are left unchanged.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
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
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or server error only closes the dialog, leaving the panels in
                        // their initial layout state.
                        baseActivity.stopProgressDialog();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams to build the form-encoded POST body; the "" + prefix
                // sends a null credential as the text null.
                Map<String, String> params = new HashMap<String, String>();
                params.put("FollowerId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);


                return params;
            }

        };
        // Volley's default initial timeout, retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The call returns at once, and the listeners above handle the reply later.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
