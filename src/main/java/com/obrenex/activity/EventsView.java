/*
 * Displays the event document whose full address arrives in the "LINK" extra. onCreate logs the
 * address, wires the back arrow to onClick, and passes the WebView, the address and the log tag to
 * WebActivity.show_page, which does the loading.
 */
package com.obrenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.obrenex.R;
import com.obrenex.base.BaseActivity;

/**
 * Shows an event's document, the full address in the "LINK" extra, in a WebView.
 */
public class EventsView extends BaseActivity {

    String TAG = "EventsView";
    WebView web_view_;
    ImageView menu_back;
    String LINK = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events_view);

        Intent intent = getIntent();
        LINK = intent.getStringExtra("LINK");
        // A missing extra leaves LINK null, which logs as "--null" and is still passed to
        // show_page.
        Log.e(TAG, "--" + LINK);

        menu_back = (ImageView) findViewById(R.id.menu_back);
        menu_back.setOnClickListener(this);
        web_view_ = (WebView) findViewById(R.id.web_view_);

        WebActivity.show_page(this, web_view_, LINK, TAG);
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
