/*
 * Fetches a list of chapters from the server and shows it in a RecyclerView, or shows an
 * empty-state panel when there are none. onCreateView reads the encrypted user id and session
 * token from shared preferences. initailze then binds the views and either posts the chapter
 * request or, when offline, shows the empty panel. The response handler parses ChapterList into
 * scc_chapter items in arrayList and picks the list panel or the empty panel by its size. A -5
 * return code or an authentication-failure message logs the user out after one second. The
 * progress dialog started before the request is stopped on every response and on error.
 */
package com.obrenex.menu_fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.Setter_Getter.scc_chapter;
import com.obrenex.adapter.Scc_ChapterAdapter;
import com.obrenex.base.BaseFragment;
import com.obrenex.common.Shaved_shared_preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ssc_Chapter extends BaseFragment{

    String TAG="Ssc_Chapter Fragment";
    String ImagePath="";

    /**
     * Chapters parsed from server replies; only the response handler adds to it, and both
     * no_chapters and the adapter read it.
     */
    ArrayList<scc_chapter> arrayList;

    RecyclerView recycler_scc_chapter;
    Shaved_shared_preferences shaved_shared_preferences;

    LinearLayout vendor_linear,ln_empty_vendor;
    Scc_ChapterAdapter chapterAdapter;
    /**
     * Replaced in onCreateView by the values from shared preferences before initailze runs, and
     * sent with the request as SessionToken (the user id as FollowerId).
     */
    String EncryptedSessionToken = "";
    String EncryptedUserId = "";


    /**
     * Credentials are loaded before initailze so the request built there can send them from
     * getParams.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.activity_ssc, container, false);

        shaved_shared_preferences=new Shaved_shared_preferences(getActivity());
        arrayList = new ArrayList<>();
        arrayList.clear();
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();

        initailze(v);
        return v;
    }

    /**
     * Binds the list panel, the empty panel and the RecyclerView, then decides between a network
     * fetch and the offline empty state.
     */
    private void initailze(View view) {

        recycler_scc_chapter = view.findViewById(R.id.recycler_scc_chapter);

        vendor_linear = view.findViewById(R.id.vendor_linear);
        ln_empty_vendor = view.findViewById(R.id.ln_empty_vendor);

        // Offline, arrayList is still empty here, so no_chapters always shows the empty panel.
        if (AppController.getInstance().isOnline()) {
            GET_SSC_CHAPTER();
        }
        else{
            no_chapters();
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the list panel with a fresh layout manager and an adapter over arrayList when it holds
     * items, otherwise hides it and shows the empty panel.
     */
    private void no_chapters() {
        if (arrayList.size() > 0){
            ln_empty_vendor.setVisibility(View.GONE);
            vendor_linear.setVisibility(View.VISIBLE);
            recycler_scc_chapter.setLayoutManager(new LinearLayoutManager(getActivity()));
            chapterAdapter = new Scc_ChapterAdapter(arrayList, getActivity());
            recycler_scc_chapter.setAdapter(chapterAdapter);
        }
        else{
            vendor_linear.setVisibility(View.GONE);
            ln_empty_vendor.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Posts the credentials to the chapter endpoint through the app-wide Volley queue; the
     * listeners below run later, when the reply or the failure arrives.
     */
    private void GET_SSC_CHAPTER() {

        baseActivity.startProgressDialog();
        StringRequest strRequest = new StringRequest(Request.Method.POST, "https://app.example/apis/1/user/getsscchapter", new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {

                    try {

                        // A body that is not valid JSON throws into the catch below, which leaves
                        // the panels as they were and only stops the dialog.
                        JSONObject obj_response = new JSONObject(response);

                        String ReturnCode = "";
                        // Missing keys fall back to empty strings. For example, a reply with
                        // neither key fails the success test and the -5 test, and reaches the size
                        // check with no chapters, which shows the empty panel.
                        if (obj_response.has("ReturnCode")) {
                            ReturnCode = obj_response.getString("ReturnCode");
                        }
                        String ReturnMessage = "";
                        if (obj_response.has("ReturnMessage")) {
                            ReturnMessage = obj_response.getString("ReturnMessage");
                        }

                        Log.e("res_Vendors", "" + obj_response);

                        // Success is a case-sensitive substring test on ReturnMessage, and
                        // ReturnCode is not consulted on this branch.
                        if (ReturnMessage.contains("success")) {

                            if (obj_response.has("ChapterList")) {
                                JSONArray Chapter_array = obj_response.getJSONArray("ChapterList");

                                if (Chapter_array != null) {
                                    Log.e("Scc_chapter_resp_", "---" + Chapter_array.length());

                                    // Each array element becomes one scc_chapter, with any missing
                                    // ChapterId, Title or ImagePath stored as an empty string.
                                    for (int i = 0; i < Chapter_array.length(); i++) {
                                        JSONObject object = Chapter_array.getJSONObject(i);
                                        Log.e("Scc_chapter_object", "--" + object);
                                        scc_chapter chapter = new scc_chapter();
                                        String ChapterId = "";
                                        if (object.has("ChapterId")) {
                                            ChapterId = object.getString("ChapterId");
                                        }
                                        String Title = "";
                                        if (object.has("Title")) {
                                            Title = object.getString("Title");
                                        }
                                        String ImagePath = "";
                                        if (object.has("ImagePath")) {
                                            ImagePath = object.getString("ImagePath");
                                        }

                                        chapter.setId(ChapterId);
                                        chapter.setName(Title);
                                        chapter.setImagePath(ImagePath);
                                        arrayList.add(chapter);
                                    }
                                }
                                baseActivity.stopProgressDialog();

                            }

                        } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {

                            // A no-argument Handler posts to the current thread's looper (the main
                            // thread for Volley callbacks), so the toast and logout run one second
                            // after this reply is handled.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
                                    baseActivity.logout_app();
                                }
                            }, 1000);
                        }

                        Log.e("Scc_chapter_resps_", "---" + arrayList.size());
                        // Runs after every parsed reply, including the session-expired one. With
                        // no chapters parsed it shows the empty panel while the logout is pending.
                        if (arrayList.size() > 0) {
                            baseActivity.stopProgressDialog();
                            ln_empty_vendor.setVisibility(View.GONE);
                            vendor_linear.setVisibility(View.VISIBLE);
                            recycler_scc_chapter.setVisibility(View.VISIBLE);
                            recycler_scc_chapter.setLayoutManager(new LinearLayoutManager(getActivity()));
                            chapterAdapter = new Scc_ChapterAdapter(arrayList, getActivity());
                            recycler_scc_chapter.setAdapter(chapterAdapter);
                        } else {
                            baseActivity.stopProgressDialog();
                            vendor_linear.setVisibility(View.GONE);
                            recycler_scc_chapter.setVisibility(View.GONE);
                            ln_empty_vendor.setVisibility(View.VISIBLE);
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
                baseActivity.stopProgressDialog();
            }
        })
        {

            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as form fields in the POST body. The "" + prefix turns a null
                // value into the text "null".
                Map<String, String> params = new HashMap<String, String>();
                    params.put("FollowerId", ""+EncryptedUserId);
                    params.put("SessionToken", "" +EncryptedSessionToken);
                return params;
            }
        };

        // Volley's default initial timeout, one retry, default multiplier (1), so a retry waits twice as long.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strRequest);
    }



    /**
     * Builds the fragment with text stored under the key "text" in its arguments bundle.
     */
    public static Ssc_Chapter newInstance(String text) {

        Ssc_Chapter f = new Ssc_Chapter();
        Bundle b = new Bundle();
        b.putString("text", text);

        f.setArguments(b);

        return f;
    }

}
