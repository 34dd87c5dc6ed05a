package com.obrenex.menu_fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obrenex.R;
import com.obrenex.base.BaseFragment;
import com.obrenex.common.Const;

/**
 * "About This App": the page at Const.URL_KEPLER, which has no scheme, so "https://" is added as
 * Store does.
 */
public class KeplerPage extends BaseFragment {

    String TAG = "KeplerPage";
    WebView web_view_;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_kepler_page, container, false);
        web_view_ = (WebView) v.findViewById(R.id.web_view_);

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
                baseActivity.stopProgressDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e(TAG, "Error: " + description);
                baseActivity.stopProgressDialog();
            }
        });
        web_view_.loadUrl("https://" + Const.URL_KEPLER);
        return v;
    }
}
