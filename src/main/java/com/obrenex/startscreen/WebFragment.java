/*
 * Shows a web page whose URL and title come from the fragment's arguments under WEBSITE and TITLE.
 * onCreateView starts baseActivity's progress dialog and sets up the WebView for JavaScript and a
 * wide viewport. It installs a client that keeps link clicks inside the same WebView, then loads
 * the URL. The client stops the dialog 2 s after a page finishes loading, or at once on a load
 * error.
 */
package com.obrenex.startscreen;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obrenex.R;
import com.obrenex.base.BaseFragment;

public class WebFragment extends BaseFragment {
    WebView web_view_;
    String TAG = "WEBSITE_DATA";
    String WEB = "", TITLE = "";
    private ProgressDialog progress_bar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle extras) {
        View view = inflater.inflate(R.layout.fragment_webpage, viewGroup, false);
        web_view_ = (WebView) view.findViewById(R.id.web_view_);
        // getArguments must not be null. If a key is missing, getString returns null, which shows
        // as "Loading null" in the loader text.
        TITLE = getArguments().getString("TITLE");
        WEB = getArguments().getString("WEBSITE");
        Log.e("webiosyee", "--" + WEB);
        View layout_loader = inflater.inflate(R.layout.custom_dialog,
                (ViewGroup) view.findViewById(R.id.layout_root));
        TextView text_ = (TextView) layout_loader.findViewById(R.id.text_);
        text_.setText("Loading " + TITLE + "\nPlease Wait...");
        baseActivity.startProgressDialog();
        final WebSettings webSettings = web_view_.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Overview mode together with a wide viewport zooms the page out to fit the screen width.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        web_view_.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e(TAG, "Processing webview url click...");
                // Loading the URL here and returning true keeps every followed link in this
                // WebView rather than handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.e(TAG, "Finished loading URL: " + url);
                int STOP_DELAY = 2000;
                // The 2000 ms delay keeps the dialog up for a short time after each page finishes
                // loading.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        baseActivity.stopProgressDialog();
                    }
                }, STOP_DELAY);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e(TAG, "Error: " + description);
                baseActivity.stopProgressDialog();
            }
        });

        web_view_.loadUrl(WEB);
        return view;
    }

}
