package com.obrenex.menu_fragment;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenex.R;
import com.obrenex.base.BaseFragment;

public class Store extends BaseFragment {

    String TAG = "Store";

    WebView web_view_;

    /**
     * Address to load, taken from the WEBSITE argument and given a scheme if it lacks one.
     */
    String WEB = "";
    String TITLE = "";
    LinearLayout progress_bar_linear;
    private ProgressDialog progress_bar;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_webpage, container, false);

        progress_bar_linear = (LinearLayout) v.findViewById(R.id.progress_bar_linear);


        web_view_ = (WebView) v.findViewById(R.id.web_view_);

        // Both arguments must be present. A missing WEBSITE leaves WEB null, and the contains call
        // below then throws a NullPointerException.
        TITLE = getArguments().getString("TITLE");
        WEB = getArguments().getString("WEBSITE");
        if (!WEB.contains("https://") && !WEB.contains("http://"))
        {
            WEB = "https://"+WEB;
        }
        Log.e("webiosyee", "--" + WEB);

        View layout = inflater.inflate(R.layout.custom_dialog,
                (ViewGroup) v.findViewById(R.id.layout_root));

        TextView text = (TextView) layout.findViewById(R.id.text_);
        // Puts the page title into the loading text of the inflated custom_dialog layout.
        text.setText("Loading "+ TITLE+"\nPlease Wait...");
        baseActivity.startProgressDialog();
        WebSettings webSettings = web_view_.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Overview mode together with a wide viewport zooms the page out to fit the view's width.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        // Set to load external links within the WebView
        web_view_.setWebViewClient(new WebViewClient() {
                                 @Override
                                 public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                     Log.e(TAG, "Processing webview url click...");
                                     // A phone, mail or app-store link opens the app that handles
                                     // it; loading the URL here and returning true keeps every web
                                     // link inside this WebView.
                                     if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                         try {
                                             startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                         } catch (ActivityNotFoundException e) {
                                             e.printStackTrace();
                                         }
                                         return true;
                                     }
                                     view.loadUrl(url);
                                     return true;
                                 }
                                 @Override
                                 public void onPageFinished(WebView view, String url) {
                                     Log.e(TAG, "Finished loading URL: " +url);
                                     new Handler().postDelayed(new Runnable() {
                                         @Override
                                         public void run() {
                                             progress_bar_linear.setVisibility(View.GONE);
                                             baseActivity.stopProgressDialog();
                                         }
                                     }, 1000);
                                 }
                                 @Override
                                 public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                     Log.e(TAG, "Error: " + description);
                                     baseActivity.stopProgressDialog();
                                     progress_bar_linear.setVisibility(View.GONE);
                                 }
                             });


        // Starts the load only after the client is set, so the callbacks above cover the first
        // page too.
        web_view_.loadUrl(WEB);

        return v;

    }
}
