package com.obrenex.menu_fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obrenex.R;
import com.obrenex.activity.WebActivity;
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

        WebActivity.show_page(baseActivity, web_view_, "https://" + Const.URL_KEPLER, TAG);
        return v;
    }
}
