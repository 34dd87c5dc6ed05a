/*
 * Loads the signed-in user's restricted documents from a web API and shows them in a vertical
 * list, or shows an empty-state layout when there are none. The session token and user id are read
 * from Shaved_shared_preferences when the view is created and sent as form fields with each POST.
 * The list is fetched once at start-up and again on each pull-to-refresh, and the `pull` flag
 * allows at most one refresh fetch per ten seconds. A Volley callback parses the JSON reply, fills
 * the shared list, builds a new adapter and switches the two layouts' visibility.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.Setter_Getter.Restricted;
import com.obrenex.adapter.Restricted_Documents_Adapter;
import com.obrenex.base.BaseFragment;
import com.obrenex.common.Shaved_shared_preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields are shared between the view setup, the refresh listener and the network callbacks, so
 * `documents_lists` must exist before any fetch is started.
 */
public class Redocuments  extends BaseFragment {
    Shaved_shared_preferences shaved_shared_preferences;
    LinearLayout ln_empty_doc, ln_recv;

    Restricted_Documents_Adapter restricted_documents_adapter;
    ArrayList<Restricted> documents_lists;

    RecyclerView rec_documents;
    LinearLayoutManager layoutManager;

    String EncryptedSessionToken = "";
    String EncryptedUserId = "";
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * True while a refresh fetch is blocked; the refresh listener sets it and a ten-second timer
     * clears it.
     */
    Boolean pull = false;

    public Redocuments() {


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_restricted__documents_, container, false);

        // The stored token and id are captured here, so values changed later in preferences are
        // not seen until the view is created again.
        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();

        intilize(view);

        return view;
    }

    private void intilize(View view) {

        documents_lists = new ArrayList<Restricted>();
        documents_lists.clear();

        ln_empty_doc = view.findViewById(R.id.ln_empty_doc);
        ln_recv = view.findViewById(R.id.ln_recv);

        rec_documents = (RecyclerView) view.findViewById(R.id.rec_documents);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rec_documents.setLayoutManager(layoutManager);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container_rdoc);

        // Each swipe schedules two timers: the spinner is hidden after 2.1 s, and after 10 s the
        // spinner is hidden again and `pull` is cleared. For example, swipes at 0 s and 4 s start
        // only one fetch, while a swipe at 11 s starts another.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                new Handler().postDelayed(new Runnable() {
                    @Override      public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 2100);

                // Re-allow a pull refresh after 10 seconds
                new Handler().postDelayed(new Runnable() {
                    @Override      public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        pull = false;
                    }
                }, 10000);

                if (pull == false) {
                    pull = true;
                    if (AppController.getInstance().isOnline()) {
                        // The list is emptied before refetching, so the reply replaces the old
                        // items instead of being appended to them.
                        documents_lists.clear();
                        GET_RES_DOCUMENTS();
                    } else {
                        Toast.makeText(baseActivity, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }


                }
            }
        });


        // The first load does not set `pull`, so a swipe right after the fragment opens can start
        // a second fetch.
        if (AppController.getInstance().isOnline()) {
            GET_RES_DOCUMENTS();

        } else {
            no_rdoc();
            Toast.makeText(baseActivity, "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        // After five seconds the layouts are set from whatever the list holds by then; this is
        // what shows the empty view when the device is offline, since no reply arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                no_rdoc();
            }
        }, 5000);
    }


    /**
     * Makes the list layout visible only when at least one document is held; otherwise the empty
     * layout is shown.
     */
    private void no_rdoc() {

        if (documents_lists.size() > 0) {
            ln_empty_doc.setVisibility(View.GONE);
            ln_recv.setVisibility(View.VISIBLE);
        } else {
            ln_recv.setVisibility(View.GONE);
            ln_empty_doc.setVisibility(View.VISIBLE);
        }

    }


    /**
     * The progress dialog opened here is closed on the success path, on the error path and after a
     * parse failure.
     */
    private void GET_RES_DOCUMENTS() {
        baseActivity.startProgressDialog();


        String url="https://api.example/apis/1/user/getrestricteddocuments";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e( "GET_DOCUMENTS_",response);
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

                            // A reply counts as a success when ReturnCode is "1" or the message
                            // contains "success" or "Success". For example, ReturnCode "0" with
                            // message "Success" is still treated as a success.
                            if (ReturnCode.equalsIgnoreCase("1") || ReturnMessage.contains("success") || ReturnMessage.contains("Success")) {
                                if (jsonObject.has("Documents")) {
                                    JSONArray Documents = jsonObject.getJSONArray("Documents");
                                    if (Documents.length() > 0) {


                                        for (int i = 0; i < Documents.length(); i++) {

                                            // getString throws JSONException when a key is
                                            // missing, which ends parsing in the catch below. The
                                            // layouts and adapter are then left as they were for
                                            // this reply.
                                            JSONObject doc_item = Documents.getJSONObject(i);
                                            String DocumentId = doc_item.getString("DocumentId");
                                            String DocumentPath = doc_item.getString("DocumentPath");
                                            String ThumbnailPath = doc_item.getString("ThumbnailPath");
                                            String DocumentName = doc_item.getString("DocumentName");
                                            String ModifiedBy = doc_item.getString("ModifiedBy");
                                            String ModifiedByDate = doc_item.getString("ModifiedByDate");


                                            Restricted res_documents =new Restricted(DocumentId, DocumentPath, ThumbnailPath, DocumentName, ModifiedBy, ModifiedByDate);
                                            documents_lists.add(res_documents);
                                        }
                                    }

                                    if (documents_lists.size() > 0) {
                                        baseActivity.stopProgressDialog();
                                        ln_empty_doc.setVisibility(View.GONE);
                                        ln_recv.setVisibility(View.VISIBLE);
                                        // A new adapter is built for each successful reply and
                                        // wraps the same list object.
                                        restricted_documents_adapter = new Restricted_Documents_Adapter(documents_lists, getActivity(),baseActivity);
                                        rec_documents.setAdapter(restricted_documents_adapter);
                                    } else {
                                        baseActivity.stopProgressDialog();
                                        ln_empty_doc.setVisibility(View.VISIBLE);
                                        ln_recv.setVisibility(View.GONE);
                                    }
                                    baseActivity.stopProgressDialog();
                                } else {
                                    ln_empty_doc.setVisibility(View.VISIBLE);
                                    ln_recv.setVisibility(View.GONE);
                                }
                            }else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
                                        baseActivity.logout_app();
                                    }
                                }, 1000);

                            } else {
                                ln_empty_doc.setVisibility(View.VISIBLE);
                                ln_recv.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            // After a parse failure the only further step is closing the progress
                            // dialog below.
                            e.printStackTrace();
                        }
                        baseActivity.stopProgressDialog();

                    }
                },
                new Response.ErrorListener() {
                    // A network or HTTP failure only closes the dialog; the layouts keep their
                    // current state.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        baseActivity.stopProgressDialog();

                    }
                }) {

            // The two values are sent as form fields. Prefixing "" turns a null value into the
            // text "null" rather than placing null in the map.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("FollowerId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                Log.e("paramsparams", "-" + params.keySet());
                return params;
            }
        };

        // Uses the library's default timeout, retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                ));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is hidden two seconds after each resume, through AppController.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppController.getInstance().hideKeyboard(baseActivity);
            }
        }, 2000);


    }
}
