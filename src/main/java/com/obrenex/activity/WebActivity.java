package com.obrenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenex.R;
import com.obrenex.base.BaseActivity;

/**
 * Shows the page in the "WEBSITE" extra in a WebView, titled from "TITLE". A link without a
 * scheme gets "https://", and every link followed stays inside this WebView.
 */
public class WebActivity extends BaseActivity {

    String TAG = "WebActivity";
    WebView web_view_;
    TextView title;
    ImageView menu_back;
    String WEB = "", TITLE = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        Intent intent = getIntent();
        TITLE = intent.getStringExtra("TITLE");
        WEB = intent.getStringExtra("WEBSITE");

        title = (TextView) findViewById(R.id.title);
        menu_back = (ImageView) findViewById(R.id.menu_back);
        menu_back.setOnClickListener(this);
        web_view_ = (WebView) findViewById(R.id.web_view_);

        title.setText("" + TITLE);
        if (!WEB.contains("https://") && !WEB.contains("http://")) {
            WEB = "https://" + WEB;
        }
        Log.e(TAG, "--" + WEB);

        show_page(this, web_view_, WEB, TAG);
    }

    /**
     * Loads url into web_view_ with JavaScript on and the page fitted to the width, behind the
     * screen's progress dialog until the page finishes or fails; every link followed stays inside
     * the WebView.
     */
    public static void show_page(final BaseActivity baseActivity, WebView web_view_, String url, final String TAG) {
        baseActivity.startProgressDialog();
        WebSettings webSettings = web_view_.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        web_view_.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.e(TAG, "Finished loading URL: " + url);
                baseActivity.stopProgressDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e(TAG, "Error: " + description);
                baseActivity.stopProgressDialog();
            }
        });
        web_view_.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_back:
                onBackPressed();
                break;
        }
    }
}
