/*
 * Shows the signed-in user's documents as a vertical list that can be refreshed by pulling down.
 * When the view is created, the encrypted user id and session token are read from preferences.
 * intilize then sets up the list and the refresh gesture and, if the device is online, posts a
 * form request that returns documents grouped into folders. The response handler flattens each
 * folder's _DocumentList into documents_lists, attaches a new Documents_Adapter and switches
 * between the list panel ln_recv and the empty panel ln_empty_doc. A return code of -5 shows a
 * session-expired message and logs the app out, and the shared pull flag limits pull-to-refresh
 * fetches to one per ten-second window.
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
import com.obrenex.Setter_Getter.Document;
import com.obrenex.adapter.Documents_Adapter;
import com.obrenex.base.BaseFragment;
import com.obrenex.common.Shaved_shared_preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on baseActivity, inherited from BaseFragment, for the progress dialog, logout and the
 * Toast context used throughout.
 */
public class Documents extends BaseFragment {
    /**
     * ln_recv wraps the list and ln_empty_doc the empty-state message; every update makes one of
     * them visible and hides the other.
     */
    LinearLayout ln_recv, ln_empty_doc;
    SwipeRefreshLayout mSwipeRefreshLayout;
    Documents_Adapter documents_adapter;


    LinearLayoutManager layoutManager;
    RecyclerView rec_documents;
    /**
     * Flat list of the documents from all folders, emptied before each refresh and passed to each
     * new Documents_Adapter.
     */
    ArrayList<Document> documents_lists;
    /**
     * True while a pull-to-refresh fetch is inside its ten-second lockout; onRefresh sets it and a
     * delayed runnable clears it.
     */
    Boolean pull = false;
    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * Read once in onCreateView and sent as FollowerId and SessionToken with each request; both
     * stay empty strings until then.
     */
    String EncryptedSessionToken = "", EncryptedUserId = "";

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_documents, container, false);

        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());

        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();
        // Runs after the credentials are loaded because it may start the first fetch straight
        // away.
        intilize(view);
        return view;
    }

    private void intilize(View view) {
        documents_lists = new ArrayList<>();
        documents_lists.clear();
        ln_empty_doc = (LinearLayout) view.findViewById(R.id.ln_empty_doc);
        ln_recv = (LinearLayout) view.findViewById(R.id.ln_recv);

        rec_documents = (RecyclerView) view.findViewById(R.id.rec_documents);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rec_documents.setLayoutManager(layoutManager);

        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container_doc);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        // Stops the spinner after 2.1 s whether or not a fetch ran, so a pull
                        // during the lockout only shows a short animation.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        }, 2100);
                        // Allow another pull refresh after 10s
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeRefreshLayout.setRefreshing(false);
                                pull = false;
                            }
                        }, 10000);
                        // Example: a pull at 0 s sets pull and fetches; a pull at 4 s finds pull
                        // true and only spins; the runnable from the first pull clears pull at 10
                        // s, so the next pull fetches again.
                        if (pull == false) {
                            pull = true;
                            if (AppController.getInstance().isOnline()) {
                                // The list is emptied before the request, and the success path
                                // clears it again before refilling, so documents from earlier
                                // fetches never pile up.
                                documents_lists.clear();
                                GET_DOCUMENTS();
                            } else {
                                // When offline, no request is made and the panels are set from the
                                // documents already held, so earlier results stay on screen.
                                no_doc();
                                AppController.getInstance().Toast("No Internet Connection");
                            }
                        }

                    }
                }
        );
        // The first load happens once per view creation; onResume in this class does not fetch
        // again.
        if (AppController.getInstance().isOnline()) {
            GET_DOCUMENTS();
        } else {
            no_doc();
            Toast.makeText(baseActivity, "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        // Five seconds after setup the panels are re-synced with the list, so the empty panel
        // shows if nothing has arrived by then; no adapter is attached here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                no_doc();
            }
        }, 5000);

    }

    /**
     * Chooses the panel by list size only; rows appear only if a fetch has already attached an
     * adapter.
     */
    private void no_doc() {
        if (documents_lists.size() > 0) {
            ln_empty_doc.setVisibility(View.GONE);
            ln_recv.setVisibility(View.VISIBLE);
        } else {
            ln_recv.setVisibility(View.GONE);
            ln_empty_doc.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the credentials and, when ReturnCode equals 1 (compared as text, ignoring case),
     * replaces documents_lists with the flattened documents of all folders and rebinds the list.
     */
    private void GET_DOCUMENTS() {
        baseActivity.startProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://portal.example/apis/1/user/getdocuments", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("GET_DOCUMENTS_d", response.toString());
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Stays empty when the key is missing, which matches neither 1 nor -5 and so
                    // ends in the empty-panel branch.
                    String ReturnCode = "";
                    if (jObj.has("ReturnCode")) {
                        ReturnCode = jObj.getString("ReturnCode");
                    }
                    if (ReturnCode.equalsIgnoreCase("1")) {

                        // A success reply with no Documents key shows the empty panel and leaves
                        // the list as it was.
                        if (jObj.has("Documents"))

                        {
                            documents_lists.clear();

                            // Each entry is a folder, and its documents are appended in order, so
                            // folders of 3 and 2 documents give a list of 5.
                            JSONArray jsonArray2 = jObj.getJSONArray("Documents");
                            if (jsonArray2.length() > 0) {
                                for (int i = 0; i < jsonArray2.length(); i++) {
                                    JSONObject jsonObject = jsonArray2.getJSONObject(i);

                                        // The folder name is read and thrown away; getString still
                                        // throws JSONException if the key is absent, which
                                        // abandons the rest of the parse.
                                        jsonObject.getString("FolderName");
                                    JSONArray jsonArray1 = jsonObject.getJSONArray("_DocumentList");

                                        if (jsonArray1.length()>0){
                                            for (int k = 0; k < jsonArray1.length(); k++) {
                                                JSONObject jsonObject1=jsonArray1.getJSONObject(k);

                                                // All four keys are required; a missing one throws,
                                                // so the documents added so far stay in the list but
                                                // no new adapter is attached.
                                                String DocumentId = jsonObject1.getString("DocumentId");
                                                String DocumentPath= jsonObject1.getString("DocumentPath");
                                                String ThumbnailPath = jsonObject1.getString("ThumbnailPath");
                                                String DocumentName = jsonObject1.getString("DocumentName");
                                                // The last two constructor arguments are always
                                                // passed as empty strings.
                                                Document document = new Document(DocumentId,DocumentPath,ThumbnailPath,DocumentName,"","");
                                                documents_lists.add(document);
                                            }
                                        }


                                }
                            }
                            Log.e("GET_DOCUMENTS_d", "" + documents_lists.size());

                            if (documents_lists.size() > 0) {
                                ln_empty_doc.setVisibility(View.GONE);
                                ln_recv.setVisibility(View.VISIBLE);
                                // A new adapter is built on each successful fetch instead of
                                // notifying the previous one.
                                documents_adapter = new Documents_Adapter(documents_lists, getActivity(), baseActivity);
                                rec_documents.setAdapter(documents_adapter);
                            } else {
                                ln_empty_doc.setVisibility(View.VISIBLE);
                                ln_recv.setVisibility(View.GONE);
                            }
                            baseActivity.stopProgressDialog();
                        } else {
                            ln_empty_doc.setVisibility(View.VISIBLE);
                            ln_recv.setVisibility(View.GONE);
                        }
                    } else if (ReturnCode.equalsIgnoreCase("-5")) {
                        // Waits one second on the main looper before logging out; the progress
                        // dialog is closed first at the end of onResponse.
                        new Handler().postDelayed(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                          Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
                                                          baseActivity.logout_app();
                                                      }
                                                  }, 1000
                        );
                    } else {
                        ln_empty_doc.setVisibility(View.VISIBLE);
                        ln_recv.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after every branch and after a JSONException, so the dialog always
                // closes once a reply arrives.
                baseActivity.stopProgressDialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network or HTTP error only the dialog is closed; the list and panels stay
                // as they were.
                baseActivity.stopProgressDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as the form-encoded POST body. Concatenating with an empty
                // string always yields a String, and a null value is sent as the text null.
                Map<String, String> params = new HashMap<String, String>();
                params.put("FollowerId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                return params;
            }


        };

        // The DefaultRetryPolicy arguments are Volley's default initial timeout (2.5 s), 1 retry
        // and backoff multiplier 1.0.
        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Uses the app-wide queue, and Volley delivers the callbacks on the main thread, which is
        // why they can change views directly.
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Sends the same request as GET_DOCUMENTS, but also accepts a ReturnMessage containing success
     * or Success as success, and one containing Authentication failed as an expired session.
     */
    private void GET_DOCUMENT() {
        baseActivity.startProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://portal.example/apis/1/user/getdocuments", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("GET_DOCUMENTS_", response.toString());
                try {
                    JSONObject jObj = new JSONObject(response);
                    String ReturnCode = "", ReturnMessage = "";
                    if (jObj.has("ReturnCode")) {
                        ReturnCode = jObj.getString("ReturnCode");
                    }
                    if (jObj.has("ReturnMessage")) {
                        ReturnMessage = jObj.getString("ReturnMessage");
                    }
                    // Example: a reply with ReturnCode 0 and ReturnMessage Success still takes
                    // this branch.
                    if (ReturnCode.equalsIgnoreCase("1") || ReturnMessage.contains("success") || ReturnMessage.contains("Success")) {

                        if (jObj.has("Documents"))

                        {
                            documents_lists.clear();
                            JSONArray jsonArray2 = jObj.getJSONArray("Documents");
                            if (jsonArray2.length() > 0) {
                                for (int i = 0; i < jsonArray2.length(); i++) {
                                    JSONObject jsonObject = jsonArray2.getJSONObject(i);

                                    jsonObject.getString("FolderName");
                                    documents_lists.clear();
                                    JSONArray jsonArray1 = jsonObject.getJSONArray("_DocumentList");

                                    if (jsonArray1.length()>0){
                                        for (int k = 0; k < jsonArray1.length(); k++) {
                                            JSONObject jsonObject1=jsonArray1.getJSONObject(k);

                                            String DocumentId = jsonObject1.getString("DocumentId");
                                            String DocumentPath= jsonObject1.getString("DocumentPath");
                                            String ThumbnailPath = jsonObject1.getString("ThumbnailPath");
                                            String DocumentName = jsonObject1.getString("DocumentName");
                                            Document document = new Document(DocumentId,DocumentPath,ThumbnailPath,DocumentName,"","");
                                            documents_lists.add(document);

                                        }
                                    }

                                }
                            }

                            if (documents_lists.size() > 0) {
                                ln_empty_doc.setVisibility(View.GONE);
                                ln_recv.setVisibility(View.VISIBLE);
                                documents_adapter = new Documents_Adapter(documents_lists, getActivity(), baseActivity);
                                rec_documents.setAdapter(documents_adapter);
                            } else {
                                ln_empty_doc.setVisibility(View.VISIBLE);
                                ln_recv.setVisibility(View.GONE);
                            }
                            baseActivity.stopProgressDialog();
                        } else {
                            ln_empty_doc.setVisibility(View.VISIBLE);
                            ln_recv.setVisibility(View.GONE);
                        }
                    } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                        new Handler().postDelayed(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                          Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
                                                          baseActivity.logout_app();
                                                      }
                                                  }, 1000
                        );
                    } else {
                        ln_empty_doc.setVisibility(View.VISIBLE);
                        ln_recv.setVisibility(View.GONE);
                    }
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
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("FollowerId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                return params;
            }


        };

        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(strReq);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the soft keyboard two seconds after each resume; no data is fetched here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppController.hideKeyboard(baseActivity);
            }
        }, 2000);
    }
}
