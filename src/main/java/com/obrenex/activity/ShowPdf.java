/*
 * Shows a PDF fetched from a web link and, in parallel, posts a view record for it to one of two
 * server endpoints chosen by TYPE. onCreate normalises the link and calls loadpage, which checks
 * connectivity and then storage permission through checkPermission. When permission is granted,
 * download_pdf starts DownloadFileFromURL, whose onPostExecute either shows error_view or calls
 * openfile to render the file. Denied permission is re-requested until limit runs out, and then a
 * settings dialog appears; the forcefully flag makes onResume restart loading on return. pDialog
 * and error_get are shared between the UI callbacks and the background task.
 */
package com.obrenex.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;
import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.base.BaseActivity;
import com.obrenex.common.Shaved_shared_preferences;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the PDF at LINK into a single temporary file, shows it in the PDFView, and separately
 * records the view with the server. The temporary file is removed again shortly after loading,
 * when the activity stops with no download running, and when it is destroyed.
 */
public class ShowPdf extends BaseActivity implements OnPageChangeListener, OnLoadCompleteListener {
    Activity activity;
    PDFView pdfView;
    /**
     * Zero-based page the PDFView opens at. onPageChanged keeps it current, so a later openfile in
     * the same activity resumes at the last page viewed.
     */
    Integer pageNumber = 0;
    ImageView menu_back;
    String pdfFileName;
    String TAG = ShowPdf.class.getName();
    TextView title;
    /**
     * The intent extras replace these defaults in onCreate. END_PART and Store_Path are set only
     * once a download is under way.
     */
    String DOC_NAME = "", LINK = "", TYPE = "", END_PART = "", Store_Path = "";
    LinearLayout error_view;
    Button try_back;
    /**
     * Set to true by doInBackground when any exception occurs. onPostExecute reads it to pick the
     * error view or openfile, and the retry button clears it.
     */
    Boolean error_get = false;
    /**
     * Set only when the user opens the settings screen from the permission dialog; onResume
     * consumes it once and calls loadpage.
     */
    Boolean forcefully = false;
    /**
     * Counts denied permission results. With the first request from checkPermission, denials one
     * to four each re-request; the fifth makes limit 5, fails the check limit < 5 and shows the
     * settings dialog.
     */
    int limit = 0;
    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * Read from shared preferences in onCreate and sent as POST fields by both view-record
     * requests.
     */
    String EncryptedSessionToken = "", EncryptedUserId = "", DocumentId = "";
    /**
     * Created anew by each download_pdf call. onStop tests whether it is showing to decide if the
     * temporary file may be deleted.
     */
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pdf);
        activity = this;
        // The stored session values must be read before either view-record request is queued
        // below, because getParams reads these fields.
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();

        Intent intent = getIntent();
        DocumentId = intent.getStringExtra("DocumentId");
        DOC_NAME = intent.getStringExtra("DOC_NAME");
        LINK = intent.getStringExtra("LINK");
        TYPE = intent.getStringExtra("TYPE");
        title = (TextView) findViewById(R.id.title);
        menu_back = (ImageView) findViewById(R.id.menu_back);
        pdfView = (PDFView) findViewById(R.id.pdfView);
        error_view = (LinearLayout) findViewById(R.id.error_view);
        try_back = (Button) findViewById(R.id.try_back);
        menu_back.setOnClickListener(this);
        try_back.setOnClickListener(this);
        title.setText(DOC_NAME);
        if (!LINK.contains("https://") && !LINK.contains("http://")) {
            LINK = "https://" + LINK;
        }
        LINK = LINK.replace(" ", "%20");
        Log.e("doccxx", LINK + "  " + DOC_NAME+"    "+DocumentId);
        // Clears a temporary file that an earlier viewing may have left; the download writes a new
        // one at this same path.
        File temp_file = new File(Environment.getExternalStorageDirectory() + "/scc/Temp_File.pdf");
        temp_file.delete();
        // The download flow and the view record below run independently, so a failed download does
        // not stop the record from being posted.
        loadpage();

        // A TYPE of "DOC", in any letter case, posts to the document endpoint. Any other value
        // posts to the MOM endpoint, sending the same id under a different key.
        if (AppController.getInstance().isOnline()) {
            if (TYPE.equalsIgnoreCase("DOC")) {
                VIEW_DOCUMENTS();
            } else {
                VIEW_DOCUMENT_Mom();
            }
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts a document-view record. Success is ReturnCode "1" or a message containing
     * "success"/"Success". Code "-5" or "Authentication failed" leads to a delayed toast and
     * logout_app. Both fields default to "" when absent, so a reply missing them lands in the
     * final else.
     */
    private void VIEW_DOCUMENTS() {
        startProgressDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://service.example/apis/1/user/documentviewinsert",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("VIEW_DOCUMENTS", response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String ReturnCode = "";
                            if (jsonObject.has("ReturnCode"))
                                ReturnCode = jsonObject.getString("ReturnCode");

                            String ReturnMessage = "";
                            if (jsonObject.has("ReturnMessage"))
                                ReturnMessage = jsonObject.getString("ReturnMessage");

                            if (ReturnCode.equalsIgnoreCase("1") || ReturnMessage.contains("success") || ReturnMessage.contains("Success")) {
                                stopProgressDialog();
                                Log.e("VIEW_DOCUMENTS_reponse", "" + ReturnMessage);
                            } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                                // The one-second delay lets the toast and logout run after this
                                // callback has returned; the progress call at the end of onResume
                                // has already run by then.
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
                            e.printStackTrace();
                        }
                        // Runs after every branch and also after a JSONException, so a reply that
                        // cannot be parsed still closes the progress dialog.
                        stopProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Concatenating with "" turns a null field into the text "null" instead of placing
                // a null value in the map.
                params.put("FollowerId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                params.put("DocumentId", "" + DocumentId);

                // Only key names are logged, so the token and user id values do not reach the log.
                Log.e("paramsparams", "-" + params.keySet());
                return params;
            }
        };
        // These are Volley's default values, set explicitly on the request.
        int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Follows the same flow as VIEW_DOCUMENTS, but against the MOM endpoint, sending DocumentId
     * under the key MOMId.
     */
    private void VIEW_DOCUMENT_Mom() {
        startProgressDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://service.example/apis/1/user/momviewinsert",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("VIEW_MOM_DOCUMENTS", response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String ReturnCode = "";
                            if (jsonObject.has("ReturnCode"))
                                ReturnCode = jsonObject.getString("ReturnCode");

                            String ReturnMessage = "";
                            if (jsonObject.has("ReturnMessage"))
                                ReturnMessage = jsonObject.getString("ReturnMessage");

                            if (ReturnCode.equalsIgnoreCase("1") || ReturnMessage.contains("success") || ReturnMessage.contains("Success")) {
                                stopProgressDialog();
                                Log.e("VIEW_DOCUMENTS_reponse", "" + ReturnMessage);
                            } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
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
                            e.printStackTrace();
                        }
                        stopProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("FollowerId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                params.put("MOMId", "" + DocumentId);

                Log.e("paramsparams", "-" + params.keySet());
                return params;
            }
        };
        // The same timeout as VIEW_DOCUMENTS.
        int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.menu_back) {
            onBackPressed();
        } else if (view.getId() == R.id.try_back) {
            // The flag must be cleared first; otherwise onPostExecute would show the error view
            // again even after a successful retry.
            error_get = false;
            error_view.setVisibility(View.GONE);
            loadpage();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Together with onResume, this keeps the screen on only while the activity is in the
        // foreground.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(activity.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        // Returns false when there is no active network, as well as when one exists but is not
        // connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    private void download_pdf(final String link, Activity activity) {
        // An empty link shows a toast and starts nothing; pDialog then keeps its earlier value.
        if (!link.equalsIgnoreCase("")) {
            // A fixed name means every download overwrites the same file, the one that openfile
            // and the cleanup code delete.
            END_PART = "Temp_File";
            pDialog = new ProgressDialog(activity);
            pDialog.setMessage("Please wait...\nWhile Loading Page");
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The dialog cannot be cancelled, so it stays visible for the whole download, which is
            // what onStop relies on to keep the file.
            pDialog.setCancelable(false);
            pDialog.show();
            pDialog.setProgress(0);
            // The task starts one second after the dialog is shown, through a Handler on the main
            // thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new DownloadFileFromURL().execute(link);
                }
            }, 1000);
        } else {
            Toast.makeText(getApplicationContext(), "No Document Available", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Takes the link as its only parameter, reports progress as percent strings and returns no
     * result.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog was already shown in download_pdf, so showing it again here has no
            // further effect.
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;

            try {
                // connect() is used to get the content length; the bytes themselves are read
                // through a separate url.openStream() call.
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = connection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream
                String path = Environment.getExternalStorageDirectory().toString();
                // Creates the scc folder under external storage on first use.
                File direct = new File(path + "/scc");
                if (!direct.exists()) {
                    direct.mkdirs();
                }

                // This yields <external storage>/scc/Temp_File.pdf, the path that openfile and the
                // delete calls use.
                Store_Path = direct + "/" + END_PART + ".pdf";
                OutputStream output = new FileOutputStream(Store_Path);

                Log.e("path_save", "--" + END_PART);
                Log.e("path_save", "--" + Store_Path);
                // Copies in chunks of up to 1024 bytes. Progress is total * 100 / length: for a
                // 200000-byte file, after 51200 bytes it is 5120000 / 200000 = "25". total is a
                // long, so total * 100 stays in range for large files.
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                Log.e("pdf_urllll_error", "" + e.getMessage());
                error_get = true;
            }
            return null;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            Log.e("progresss", "  " + progress);
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            Log.e("pdf_urllll", "---" + error_get);
            // Once the dialog is dismissed, onStop is free to delete the file again.
            pDialog.dismiss();
            if (error_get) {
                error_view.setVisibility(View.VISIBLE);
            } else {
                openfile();
            }
        }
    }

    /**
     * Renders the fixed temporary path with page, load and scroll-handle listeners, starting at
     * pageNumber.
     */
    private void openfile() {
        File pdf_file = new File(Environment.getExternalStorageDirectory() + "/scc/Temp_File.pdf");
        pdfView.fromFile(pdf_file)
                .defaultPage(pageNumber)
                .enableSwipe(true)

                .swipeHorizontal(false)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .load();

        // The file is deleted three seconds after load() is called, so showing the document again
        // requires a new download.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("deletefile", "-second-");
                File temp_file = new File(Environment.getExternalStorageDirectory() + "/scc/Temp_File.pdf");
                temp_file.delete();
            }
        }, 3000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("deletefile", "-stop-");
        File temp_file = new File(Environment.getExternalStorageDirectory() + "/scc/Temp_File.pdf");
        // While the download runs (its dialog showing) the file stays, for it to be opened.
        if (pDialog == null || !pDialog.isShowing()) {
            temp_file.delete();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("deletefile", "-destroy-");
        File temp_file = new File(Environment.getExternalStorageDirectory() + "/scc/Temp_File.pdf");
        // Deletes the file no matter what state the dialog is in.
        temp_file.delete();
    }

    /**
     * Reads the file at p and encrypts it with a freshly generated AES key into EncTemp_File.pdf,
     * then decrypts that into DecTemp_File.pdf. The key exists only inside this call. Exceptions
     * are printed and swallowed, so a failure leaves whatever was written so far.
     */
    public void encrypt_decrypt(String p) {
        Log.e("progress_encrpytion", "----");
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(new File(p));
            File file_encrypted = new File("/storage/emulated/0/scc/" + "EncTemp_File" + ".pdf");
            if (!file_encrypted.exists()) {
                try {
                    file_encrypted.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            File file_decrypted = new File("/storage/emulated/0/scc/" + "DecTemp_File" + ".pdf");
            if (!file_decrypted.exists()) {
                file_decrypted.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file_encrypted);
            // Opened on the encrypted file now, but read only after fos is closed, so it reads the
            // full ciphertext.
            FileInputStream fisLocal = new FileInputStream(file_encrypted);
            FileOutputStream fos2 = new FileOutputStream(file_decrypted);
            Cipher ec = Cipher.getInstance("AES");
            Cipher dc = Cipher.getInstance("AES");
            KeyGenerator keyGen = KeyGenerator.getInstance("AES");
            SecretKey key = keyGen.generateKey();
            // Both ciphers use the same key, so the decryption pass reverses the encryption pass.
            ec.init(Cipher.ENCRYPT_MODE, key);

            CipherInputStream cis = new CipherInputStream(fis, ec);

            dc.init(Cipher.DECRYPT_MODE, key);
            CipherOutputStream cos = new CipherOutputStream(fos2, dc);

            int b;

            // Encrypt the information
            while ((b = cis.read()) != -1) {
                // b is in 0 to 255, and write(int) keeps the low 8 bits, so the char cast leaves
                // the byte unchanged.
                fos.write((char) b);
                fos.flush();
            }

            fos.close();

            // Decrypt the information
            while ((b = fisLocal.read()) != -1) {
                cos.write(b);
                cos.flush();
            }

            // Closing the cipher stream finishes the cipher, so the last block is written to the
            // decrypted file.
            cos.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
    }


    /**
     * If permission is not granted, it is requested on Android M and later, and the answer arrives
     * in onRequestPermissionsResult; below M nothing happens. If it is granted, the download
     * starts directly.
     */
    private Boolean checkPermission() {

        // Check if Permission is NOT granted
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission not granted
            Log.e("forcefully_permis", "-notenable--");
            // Request Permission on Android M or higher
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        },
                        1);
            }
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            Log.e("forcefully_permis", "-enable--");
            download_pdf(LINK, this);
        }

        // The download is already started here when permitted, so callers never start it again
        return false;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        Log.e("permissionsGranted", "--" + requestCode + grantResults.length);
        // Only the first result is read, because only one permission is requested; the request
        // code is not checked.
        boolean permissionsGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (permissionsGranted) {
            Log.e("permissionsGranted", "--" + permissionsGranted);
            // loadpage calls checkPermission again, which now finds the permission granted and
            // starts the download.
            loadpage();
        } else {
            Log.e("permissionsGranted", "--" + permissionsGranted);
            limit += 1;
            if (limit < 5) {
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        },
                        1);
            } else {
                displayNeverAskAgainDialog();

            }

        }
    }


    private void loadpage() {


        Log.e("forcefully_loadpage", "" + error_get + forcefully);
        // When offline, the toast is the only effect; loading runs again only from the retry
        // button, a permission grant or the settings return in onResume.
        if (AppController.getInstance().isOnline()) {
            Log.e("forcefully_internet", error_get + " " + forcefully);

            if (checkPermission()) {
                error_get = false;
                Log.e("forcefully_check", error_get + " " + forcefully);
                download_pdf(LINK, this);
            } else {
                Log.e("forcefully_not", "" + error_get + forcefully);
            }
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;
        // page is zero-based, so page 0 of 12 is shown as "1 / 12".
        setTitle(String.format("%s %s / %s", pdfFileName, page + 1, pageCount));
    }

    @Override
    public void loadComplete(int nbPages) {
        // The metadata result is not used; the table of contents is written to the log.
        pdfView.getDocumentMeta();
        printBookmarksTree(pdfView.getTableOfContents(), "-");
    }

    /**
     * Walks the outline depth first, adding one dash per level: top-level entries log "-", their
     * children "--", for example "- Intro, p 0".
     */
    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark b : tree) {

            Log.e(TAG, String.format("%s %s, p %d", sep, b.getTitle(), b.getPageIdx()));

            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Log.e("forcefully", "" + forcefully);
        // The flag is cleared before loadpage, so returning from settings triggers exactly one
        // reload.
        if (forcefully) {
            forcefully = false;
            loadpage();
        }
    }

    /**
     * A dialog that cannot be cancelled. "Permit Manually" sets forcefully and opens this app's
     * details in system settings, so onResume reloads on return; "Cancel" leaves the activity
     * through onBackPressed.
     */
    private void displayNeverAskAgainDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Please Turn On - External Storage Permission. Please permit the permission through Settings screen.\n\nSelect Permissions -> Enable permission");
        builder.setCancelable(false);

        builder.setPositiveButton(
                "Permit Manually",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        forcefully = true;
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onBackPressed();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
