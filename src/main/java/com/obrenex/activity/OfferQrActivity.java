/*
 * Shows one offer as a QR code of its deal code, with its name and a like/dislike pair whose vote
 * is posted to the server. onCreate takes the offer at the Intent's "pos" index from the Intent's
 * "Offer" list, draws the QR bitmap through encodeAsBitmap, and maps the offer's IsLike string to
 * the VOTE field and the two icons. A tap on like or dislike changes VOTE and the icons, then SEND
 * checks connectivity and GET_SEND queues a POST whose parameters Volley reads from ID and VOTE
 * when it sends. The server's answer only closes the progress dialog or, on an expired session,
 * logs out.
 */
package com.obrenex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.Setter_Getter.offer;
import com.obrenex.base.BaseActivity;
import com.obrenex.common.Shaved_shared_preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OfferQrActivity extends BaseActivity {
    /**
     * Opaque ARGB colours, alpha byte 0xFF, used for set and unset QR modules in encodeAsBitmap.
     */
    private static final int BLACK = 0xFF000000;
    private static final int WHITE = 0xFFFFFFFF;

    ImageView menu_back;
    ImageView qrImage;
    TextView qr_Dealcode, qr_name;
    ImageView like, dislike;
    /**
     * IsLike holds the string received with the offer. VOTE holds the local vote that is sent
     * back.
     */
    String POS = "", EncryptedUserId = "", EncryptedSessionToken = "", ID = "", IsLike = "0";
    Shaved_shared_preferences shaved_shared_preferences;
    ArrayList<offer> Offer;
    /**
     * VOTE is -1 when no vote is shown, 1 when like is shown active, and 0 when dislike is shown
     * active.
     */
    int VOTE = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_qr);
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();

        menu_back = findViewById(R.id.menu_back);
        qr_Dealcode = findViewById(R.id.qr_Dealcode);
        qr_name = findViewById(R.id.qr_name);
        like = findViewById(R.id.like);
        dislike = findViewById(R.id.dislike);
        qrImage = findViewById(R.id.qrImage);

        menu_back.setOnClickListener(this);
        like.setOnClickListener(this);
        dislike.setOnClickListener(this);

        Offer = new ArrayList<>();
        Offer.clear();
        Intent intent = getIntent();
        POS = intent.getStringExtra("pos");
        // The empty list created above is replaced here by the Intent's list;
        // getParcelableArrayListExtra returns null when "Offer" is absent.
        Offer = intent.getParcelableArrayListExtra("Offer");
        // POS must be decimal text indexing into Offer: parseInt throws on null or non-numeric
        // text and get throws on an out-of-range index, both before any view is filled.
        int pos = Integer.parseInt(POS);
        Log.e("Offered", "" + POS);
        Log.e("Offered", "" + Offer.get(pos).getId());
        Log.e("Offered", "" + Offer.get(pos).getDealCode());
        Log.e("Offered", "" + Offer.get(pos).getIsLike());
        Log.e("Offered", "" + Offer.get(pos).getName());
        // ID is later sent as DealId; IsLike is only read for the initial icon state below.
        ID = Offer.get(pos).getId();
        IsLike = Offer.get(pos).getIsLike();
        qr_Dealcode.setText("" + Offer.get(pos).getDealCode());
        qr_name.setText("" + Offer.get(pos).getName());

        try {
            // encodeAsBitmap returns null when zxing rejects the input with
            // IllegalArgumentException, so the view then gets a null bitmap; a WriterException is
            // caught here and only printed.
            Bitmap bitmap = encodeAsBitmap("" + Offer.get(pos).getDealCode());
            qrImage.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Maps the received IsLike to VOTE: "0" gives -1, "1" gives 0, and "-1" gives 1. Any
        // other value keeps VOTE at -1 and leaves the layout's default icons.
        if (IsLike.equalsIgnoreCase("0")) {
            VOTE = -1;
            like.setImageDrawable(getResources().getDrawable(R.drawable.like_disable));
            dislike.setImageDrawable(getResources().getDrawable(R.drawable.dislike_disable));
        } else if (IsLike.equalsIgnoreCase("1")) {
            VOTE = 0;
            like.setImageDrawable(getResources().getDrawable(R.drawable.like_disable));
            dislike.setImageDrawable(getResources().getDrawable(R.drawable.dislike_enable));
        } else if (IsLike.equalsIgnoreCase("-1")) {
            VOTE = 1;
            like.setImageDrawable(getResources().getDrawable(R.drawable.like_enable));
            dislike.setImageDrawable(getResources().getDrawable(R.drawable.dislike_disable));
        }
    }

    /**
     * Asks zxing for a 400 by 400 QR matrix with default hints and copies it into an ARGB_8888
     * bitmap, one pixel per matrix cell, at the matrix's own width and height.
     */
    Bitmap encodeAsBitmap(String str) throws WriterException {
        BitMatrix result;
        try {
            result = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, 400, 400, null);
        } catch (IllegalArgumentException iae) {
            return null;
        }
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            // Pixels are stored row by row at y*w + x; with w = 400 the cell at x = 3, y = 2 goes
            // to index 803.
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Stride w and offset 0 copy the whole array, starting at the bitmap's top-left corner.
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_back:
                onBackPressed();
                break;
            case R.id.like:
                // A tap only acts when the offer is not already liked, so repeated taps send
                // nothing. VOTE is set before SEND because the request reads it. The icons switch
                // at once and are not changed by the server's answer.
                if (VOTE == 0 || VOTE == -1) {
                    VOTE = 1;
                    SEND();
                    like.setImageDrawable(getResources().getDrawable(R.drawable.like_enable));
                    dislike.setImageDrawable(getResources().getDrawable(R.drawable.dislike_disable));
                }

                break;
            // Mirrors the like case: acts only when dislike is not already active, sets VOTE to 0
            // before SEND and switches the icons at once.
            case R.id.dislike:
                if (VOTE == 1 || VOTE == -1) {
                    VOTE = 0;
                    SEND();
                    like.setImageDrawable(getResources().getDrawable(R.drawable.like_disable));
                    dislike.setImageDrawable(getResources().getDrawable(R.drawable.dislike_enable));
                }

                break;
        }
    }

    /**
     * Offline, a toast shows and nothing is queued, but the VOTE and icons already changed by
     * onClick stay as they are.
     */
    public void SEND() {
        if (AppController.getInstance().isOnline()) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("FollowerId", "" + EncryptedUserId);
                jsonObject.put("DealId", "" + ID);
                jsonObject.put("IsLike", "" + VOTE);
                Log.e("set_like_prms", "-" + jsonObject);
            } catch (Exception e) {
                e.getMessage();
            }
            GET_SEND();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    private void GET_SEND() {
        startProgressDialog();

        // Volley calls getParams when the request is actually sent. ID and VOTE are read at that
        // point, not when the request is queued.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/apis/1/user/offerlikedislike", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.e("set_like_reponse", response.toString());
                try {
                    JSONObject json = new JSONObject(response);

                    String ReturnCode = "", ReturnMessage = "";

                    if (json.has("ReturnCode")) {
                        ReturnCode = json.getString("ReturnCode");
                    }
                    if (json.has("ReturnMessage")) {
                        ReturnMessage = json.getString("ReturnMessage");
                    }

                    // Success is ReturnCode "1" or a message containing "success" or "Success";
                    // only the dialog closes, since the icons already show the vote. Codes other
                    // than these and the session case show nothing.
                    if (ReturnCode.equalsIgnoreCase("1") || ReturnMessage.contains("success") || ReturnMessage.contains("Success")) {
                        stopProgressDialog();
                    } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                        // The toast and logout_app run 1000 ms later through a Handler on the
                        // current thread's Looper, which is the main thread where Volley delivers
                        // responses.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_LONG).show();
                                logout_app();
                            }
                        }, 1000);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs for every response, parsed or not, so the dialog closes even after a caught
                // JSONException.
                stopProgressDialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the dialog closes; the icons keep the new vote although
                // the server may not have recorded it.
                stopProgressDialog();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("FollowerId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                params.put("DealId", "" + ID);
                params.put("IsLike", "" + VOTE);
                Map<String, String> loggedParams = new HashMap<>(params);
                // The log gets a copy without SessionToken; removing it from params itself would
                // drop the token from the request.
                loggedParams.remove("SessionToken");
                Log.e("paramsparams", "-" + loggedParams);

                return params;
            }
        };
        // Volley's default initial timeout, retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued on AppController's shared queue; this method returns before the answer arrives.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
