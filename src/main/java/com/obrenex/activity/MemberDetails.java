/*
 * Shows one member benefit's title, date and description, read from the starting intent's extras,
 * with a back image that returns to the previous screen.
 */
package com.obrenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenex.R;
import com.obrenex.base.BaseActivity;

/**
 * One member benefit in full: the "TITLE", "DATE" and "DESCRIPTION" extras.
 */
public class MemberDetails extends BaseActivity {

    TextView title, date, description;
    ImageView menu_back;
    String TITLE = "", DESCRIPTION = "", DATE = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_details);

        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, and the "" + prefix below then shows
        // the text "null" instead of throwing.
        TITLE = intent.getStringExtra("TITLE");
        DESCRIPTION = intent.getStringExtra("DESCRIPTION");
        DATE = intent.getStringExtra("DATE");

        title = (TextView) findViewById(R.id.title);
        date = (TextView) findViewById(R.id.date);
        description = (TextView) findViewById(R.id.description);
        menu_back = (ImageView) findViewById(R.id.menu_back);
        menu_back.setOnClickListener(this);

        title.setText("" + TITLE);
        date.setText("" + DATE);
        description.setText("" + DESCRIPTION);
    }

    @Override
    public void onClick(View view) {
        // The back image is the only click this screen handles.
        switch (view.getId()) {
            case R.id.menu_back:
                onBackPressed();
                break;
        }
    }
}
