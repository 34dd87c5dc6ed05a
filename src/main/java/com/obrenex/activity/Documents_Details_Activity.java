/*
 * Shows one document passed in through Intent extras, either as an image or inside a WebView, and
 * records the view on the server. onCreate reads the credentials and the DocumentId, DOC_NAME and
 * LINK extras, then initial adds a scheme when needed and openFile picks a display path from the
 * extension text found in the link. Office, PDF and text links are wrapped in the Google Docs
 * embedded viewer, while image links go to a BigImageView that ScaleListener scales on pinch
 * gestures. Whenever the screen opens while online, VIEW_DOCUMENTS posts the user id, session
 * token and DocumentId.
 */
package com.obrenex.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.fresco.FrescoImageLoader;
import com.github.piasy.biv.view.BigImageView;
import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.base.BaseActivity;
import com.obrenex.common.Shaved_shared_preferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Documents_Details_Activity extends BaseActivity {

    WebView doc_view;
    ProgressBar progressBar;
    Shaved_shared_preferences shaved_shared_preferences;
    String EncryptedSessionToken = "";
    String EncryptedUserId = "";

    BigImageView img_show;

    TextView txt_detail_doc;
    ImageView menu_back;

    String DocumentId = "";
    String DOC_NAME = "";
    /**
     * Rewritten in place, first by initial to add a scheme and then by openFile to wrap it in the
     * viewer address.
     */
    String LINK = "";

    private ScaleGestureDetector mScaleGestureDetector;
    /**
     * Starts at 1 and accumulates across all pinch gestures for the life of the activity.
     */
    private float mScaleFactor = 1.f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView so the image loader is set when the layout's BigImageView is
        // inflated.
        BigImageViewer.initialize(FrescoImageLoader.with(this));
        setContentView(R.layout.activity_documents__details_);

        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());

        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();

        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra; DOC_NAME is checked below, but LINK is
        // dereferenced in initial, so callers must always supply it.
        DocumentId = intent.getStringExtra("DocumentId");
        DOC_NAME = intent.getStringExtra("DOC_NAME");
        LINK = intent.getStringExtra("LINK");

        initial();

    }

    private void initial() {

        progressBar = findViewById(R.id.progressBar);
        img_show = findViewById(R.id.img_show);
        menu_back = findViewById(R.id.menu_back);
        menu_back.setOnClickListener(this);

        txt_detail_doc = findViewById(R.id.txt_detail_doc);
        doc_view = findViewById(R.id.doc_view);

        mScaleGestureDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());

        if (DOC_NAME != null) {
            txt_detail_doc.setText(DOC_NAME);
        }

        if (!LINK.contains("https://") && !LINK.contains("http://")) {
            LINK = "https://" + LINK;
        }

        Log.e("webiosyeex", "--" + LINK);
        Log.e("webiosyeex_height", "--" + doc_view.getHeight());
        Log.e("webiosyeex_width", "--" + doc_view.getWidth());

        openFile(LINK);

    }

    private void openFile(String link) {

        // Checks run in order on substrings, first match wins: ".doc" also matches ".docx" and
        // ".xls" matches ".xlsx", and a ".pdf" inside a folder name counts as a PDF.
        if (link.toString().contains(".doc") || link.toString().contains(".docx")) {
            LINK = "https://docs.google.com/gview?embedded=true&url=" + LINK;
        } else if (link.toString().contains(".pdf")) {
            LINK = "https://docs.google.com/gview?embedded=true&url=" + LINK;
        } else if (link.toString().contains(".ppt") || link.toString().contains(".pptx")) {
            LINK = "https://docs.google.com/gview?embedded=true&url=" + LINK;
        } else if (link.toString().contains(".xls") || link.toString().contains(".xlsx")) {
            LINK = "https://docs.google.com/gview?embedded=true&url=" + LINK;
        } else if (link.toString().contains(".jpg") || link.toString().contains(".jpeg") || link.toString().contains(".png")) {
            // Image links are not wrapped; the image view shows the link directly and the WebView
            // is hidden.
            img_show.setVisibility(View.VISIBLE);
            doc_view.setVisibility(View.GONE);

            progressBar.setVisibility(View.VISIBLE);
            // An empty link hides the spinner at once instead of starting a load.
            if (!LINK.equalsIgnoreCase("")) {
                img_show.showImage(Uri.parse(LINK));
            } else {
                progressBar.setVisibility(View.GONE);
            }
        } else if (link.toString().contains(".txt")) {
            LINK = "https://docs.google.com/gview?embedded=true&url=" + LINK;
        }

        Log.e("webiosyee", "--" + LINK);

        // A plain WebViewClient keeps page navigation inside doc_view instead of handing it to a
        // browser. Links matching no extension are loaded exactly as given, and the image branch
        // still loads its link here into the hidden WebView.
        doc_view.setWebViewClient(new WebViewClient());
        doc_view.getSettings().setSupportZoom(true);
        doc_view.getSettings().setJavaScriptEnabled(true);

        doc_view.loadUrl("" + LINK);

        // The computed scale goes to this newly created WebView; doc_view's settings are not
        // changed by it.
        WebView webView = new WebView(this);
        webView.setPadding(0, 0, 0, 0);
        webView.setInitialScale(getScale());

        if (AppController.getInstance().isOnline()) {
            VIEW_DOCUMENTS();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Scales relative to a 400-pixel-wide reference: a 1080-pixel display gives 1080 / 400 = 2.7,
     * times 100, returning 270.
     */
    private int getScale() {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        Double val = new Double(width) / new Double(400);
        val = val * 100d;
        return val.intValue();
    }

    /**
     * Records that this document was viewed; the reply is only logged and does not change what is
     * displayed.
     */
    private void VIEW_DOCUMENTS() {
        startProgressDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/apis/1/user/documentviewinsert",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("VIEW_DOCUMENTS", response.toString());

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

                            // Same success test as the list screen, so either code "1" or a
                            // message containing "success" or "Success" is accepted.
                            if (ReturnCode.equalsIgnoreCase("1") || ReturnMessage.contains("success") || ReturnMessage.contains("Success")) {
                                stopProgressDialog();
                                Log.e("VIEW_DOCUMENTS_reponse", "" + ReturnMessage);

                            } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                                // After one second a toast is shown and logout_app ends the
                                // session.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_LONG).show();
                                        logout_app();
                                    }
                                }, 1000);
                            } else {
                                stopProgressDialog();
                            }

                        } catch (JSONException e) {
                            // A malformed reply is only logged; the trailing call still dismisses
                            // the dialog.
                            e.printStackTrace();
                        }
                        stopProgressDialog();
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        stopProgressDialog();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                params.put("FollowerId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                params.put("DocumentId", "" + DocumentId);

                Log.e("paramsparams", "-" + params.keySet());

                return params;
            }
        };

        // Same as the list request: Volley's initial timeout, one retry, multiplier 1.0.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.menu_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Activity-level touch events, which arrive only when no child view consumed them, all go
        // to the scale detector and its result is returned.
        return mScaleGestureDetector.onTouchEvent(motionEvent);
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {

            // Each gesture step multiplies the running factor, for example 1.0 × 1.1 = 1.1, then ×
            // 0.9 = 0.99; no lower or upper bound is applied.
            mScaleFactor *= scaleGestureDetector.getScaleFactor();

            img_show.setScaleX(mScaleFactor);
            img_show.setScaleY(mScaleFactor);

            return true;
        }

    }

}
