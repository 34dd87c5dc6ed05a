/*
 * Fetches the signed-in user's documents from the server and shows them as a vertical list, or an
 * empty-state panel when there are none. onCreate reads the encrypted user id and session token
 * from shared preferences, then intilize binds the views and, when online, calls GET_DOCUMENTS,
 * which posts those credentials with Volley. The response handler flattens every folder's document
 * entries into documents_lists and hands that list to Documents_Adapter. A check posted five
 * seconds after start-up separately sets the list and empty panels from whatever documents_lists
 * holds at that moment, and a session-expired reply logs the user out.
 */
package com.obrenex.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.obrenex.Setter_Getter.Document;
import com.obrenex.Setter_Getter.DocumentFolder;
import com.obrenex.adapter.Documents_Adapter;
import com.obrenex.base.BaseActivity;
import com.obrenex.common.Shaved_shared_preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentActivity extends BaseActivity {

    String TAG = "DocumentActivity";

    BaseActivity baseActivity;
    Documents_Adapter documents_adapter;
    /**
     * Shared by the response handler, which fills it, the adapter, which receives this same list,
     * and the delayed visibility check, which reads its size.
     */
    ArrayList<Document> documents_lists;
    /**
     * Only cleared in this class; intilize reads its emptiness to decide the folder size.
     */
    ArrayList<DocumentFolder> document_folder;
    Shaved_shared_preferences shaved_shared_preferences;
    String EncryptedSessionToken = "";
    String EncryptedUserId = "";

    LinearLayout lin_progress, ln_empty_doc, ln_recv;
    LinearLayoutManager layoutManager;
    RecyclerView rec_documents;

    TextView title;
    ImageView menu_back;

    /**
     * Only read in this class, so it keeps "" and the title stays blank; position likewise stays
     * 0.
     */
    String FolderName = "";
    int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_document);

        // Passed to the adapter as a second reference to this activity alongside
        // DocumentActivity.this.
        baseActivity = this;
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());

        // Read once at creation; every later request in this screen sends these copies, not fresh
        // values from preferences.
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();

        intilize();

    }

    private void intilize() {

        // Both lists are created before the request and the delayed check are started, so neither
        // callback finds them null.
        document_folder = new ArrayList<>();
        document_folder.clear();

        documents_lists = new ArrayList<>();
        documents_lists.clear();

        lin_progress = findViewById(R.id.lin_progress);
        ln_empty_doc = findViewById(R.id.ln_empty_doc);
        ln_recv = findViewById(R.id.ln_recv);

        rec_documents = findViewById(R.id.rec_documents);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rec_documents.setLayoutManager(layoutManager);

        title = findViewById(R.id.title);
        menu_back = findViewById(R.id.menu_back);
        // The activity itself is the listener, so taps on the back icon arrive in onClick.
        menu_back.setOnClickListener(this);

        // Nothing hands this screen a folder list, so -1 stands for a folder size not known yet.
        int size = document_folder.isEmpty() ? -1 : document_folder.get(position).getDocumentArrayList().size();

        Log.e("DATA_DET_dOC", "-" + FolderName);
        Log.e("DATA_DET_dOC_pos", "-" + position);
        Log.e("DATA_DET_dOC_size", "-" + size);

        title.setText("" + FolderName);

        // The request is made unless the folder is known to be empty. When offline, only a toast is
        // shown, so documents_lists stays empty and the delayed check below shows the empty panel.
        if (size != 0) {
            if (AppController.getInstance().isOnline()) {
                GET_DOCUMENTS();
            } else {
                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }


        // Runs on the main thread five seconds after intilize. If the response came earlier, this
        // re-applies the state the handler already set; if it comes later, the handler sets the
        // panels again itself. Offline or after a failed request, the list is empty here, so the
        // empty panel shows.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (documents_lists.size() > 0) {
                    ln_empty_doc.setVisibility(View.GONE);
                    ln_recv.setVisibility(View.VISIBLE);
                } else {
                    ln_recv.setVisibility(View.GONE);
                    ln_empty_doc.setVisibility(View.VISIBLE);
                }
            }
        }, 5000);

    }

    private void GET_DOCUMENTS() {
        // The dialog is dismissed by the trailing call in onResponse on every parsed or unparsed
        // reply, and by the error listener.
        startProgressDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/apis/1/user/getdocuments",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("GET_DOCUMENTS_", response.toString());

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

                            // Any one test is enough: ReturnCode "0" with ReturnMessage "Success"
                            // still counts as success, as does code "1" with no message.
                            if (ReturnCode.equalsIgnoreCase("1") || ReturnMessage.contains("success") || ReturnMessage.contains("Success")) {

                                if (jsonObject.has("Documents")) {

                                    // Clearing first means a repeated response replaces the list
                                    // instead of appending to it.
                                    document_folder.clear();
                                    documents_lists.clear();

                                    JSONArray jsonArray = jsonObject.getJSONArray("Documents");

                                    if (jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            JSONObject jsonObject_docu = jsonArray.getJSONObject(i);

                                            // The value is discarded, but getString throws
                                            // JSONException when the key is missing, which jumps
                                            // to the catch and leaves documents_lists with only
                                            // the entries parsed so far.
                                            jsonObject_docu.getString("FolderName");

                                            // Folder structure is flattened: documents from every
                                            // folder are appended to one list in response order,
                                            // so two folders of 2 and 3 documents give 5 rows.
                                            JSONArray jsonArray_doc = jsonObject_docu.getJSONArray("_DocumentList");

                                            if (jsonArray_doc.length() > 0) {
                                                for (int j = 0; j < jsonArray_doc.length(); j++) {

                                                    JSONObject jsonObject_document_ = jsonArray_doc.getJSONObject(j);

                                                    String DocumentId = jsonObject_document_.getString("DocumentId");
                                                    String DocumentPath = jsonObject_document_.getString("DocumentPath");
                                                    String ThumbnailPath = jsonObject_document_.getString("ThumbnailPath");
                                                    String DocumentName = jsonObject_document_.getString("DocumentName");
                                                    // The last two constructor arguments are always
                                                    // empty strings here.
                                                    Document document = new Document(DocumentId, DocumentPath, ThumbnailPath, DocumentName, "", "");
                                                    documents_lists.add(document);

                                                }
                                            }

                                        }
                                    }

                                    if (documents_lists.size() > 0) {
                                        ln_empty_doc.setVisibility(View.GONE);
                                        ln_recv.setVisibility(View.VISIBLE);
                                        // A new adapter is built on each successful response
                                        // rather than notifying an existing one.
                                        documents_adapter = new Documents_Adapter(documents_lists, DocumentActivity.this, baseActivity);
                                        rec_documents.setAdapter(documents_adapter);
                                    } else {
                                        ln_empty_doc.setVisibility(View.VISIBLE);
                                        ln_recv.setVisibility(View.GONE);
                                    }
                                    stopProgressDialog();

                                } else {
                                    // A success reply without a "Documents" key is treated the
                                    // same as an empty list.
                                    ln_empty_doc.setVisibility(View.VISIBLE);
                                    ln_recv.setVisibility(View.GONE);
                                }

                            } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                                // The toast and logout wait one second; meanwhile the trailing
                                // call below has already dismissed the progress dialog.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_LONG).show();
                                        logout_app();
                                    }
                                }, 1000);
                            } else {
                                // Any other ReturnCode or message, such as a server error code,
                                // shows the empty panel.
                                ln_empty_doc.setVisibility(View.VISIBLE);
                                ln_recv.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            // On a malformed reply the panels keep their current state and the
                            // five-second check decides what is shown.
                            e.printStackTrace();
                        }
                        stopProgressDialog();
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failures only dismiss the dialog; the panels are left to
                        // the five-second check.
                        stopProgressDialog();

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                params.put("FollowerId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);

                // Only key names are logged, not the credential values.
                Log.e("paramsparams", "-" + params.keySet());

                return params;
            }
        };

        // Volley's initial timeout, one retry, multiplier 1.0.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Volley delivers both listeners on the main thread, which is why they can touch views
        // directly.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled; any other clicked view falls through and is ignored.
        switch (v.getId()) {

            case R.id.menu_back:
                onBackPressed();
                break;

        }
    }

    @Override
    protected void onStart() {
        hideSoftKeyboard();
        Log.e("zzzzzzzzzzzz", "-onStart-");
        super.onStart();
    }

    @Override
    protected void onPostResume() {
        Log.e("zzzzzzzzzzzz", "-onPostResume-");
        super.onPostResume();
    }

    // OnRestart
    @Override
    protected void onRestart() {
        hideSoftKeyboard();
        Log.e("zzzzzzzzzzzz", "-onRestart-");
        super.onRestart();
    }

    // OnDestroy
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Waits one second after resume, then hides the keyboard using the back icon's window
        // token.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSoftKeyBoardOnTabClicked(menu_back);
            }
        }, 1000);
    }

    private void hideSoftKeyBoardOnTabClicked(View v) {
        Log.e("keyboard_news", "-close-view-" + v);
        // v is null only if the layout has no menu_back view, in which case nothing is hidden.
        if (v != null && getApplicationContext() != null) {

            InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with an explicit force
            // request.
            inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
