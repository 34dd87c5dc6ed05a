/*
 * Shows one counselor's full card. onCreate reads five string extras and binds four of them to
 * text views. It then loads the picture with Glide from the profile base address plus the relative
 * path, or hides the image view when there is no path. The activity is its own click listener, and
 * the back arrow leaves through onBackPressed.
 */
package com.obrenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obrenex.R;
import com.obrenex.base.BaseActivity;
import com.obrenex.common.Const;

/**
 * The counselor's card in full: the "Name", "Title", "Company" and "Content" extras and the
 * picture at the server-relative "ImagePath".
 */
public class CounselorDetailsActivity extends BaseActivity {

    TextView textViewName, textViewTitle, textViewCompany, coun_details;
    ImageView image_couns, menu_back;
    /**
     * These empty defaults are overwritten in onCreate, and getStringExtra returns null for any
     * extra that is missing.
     */
    String Name = "", Title = "", Company = "", Content = "", ImagePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counselor_details);

        Intent intent = getIntent();
        Name = intent.getStringExtra("Name");
        Title = intent.getStringExtra("Title");
        Company = intent.getStringExtra("Company");
        Content = intent.getStringExtra("Content");
        ImagePath = intent.getStringExtra("ImagePath");

        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        textViewCompany = (TextView) findViewById(R.id.textViewCompany);
        coun_details = (TextView) findViewById(R.id.coun_details);
        image_couns = (ImageView) findViewById(R.id.image_couns);
        menu_back = (ImageView) findViewById(R.id.menu_back);
        menu_back.setOnClickListener(this);

        // Prefixing "" turns a null extra into the text "null" instead of throwing, so a missing
        // Name shows on screen as "null".
        textViewName.setText("" + Name);
        textViewTitle.setText("" + Title);
        textViewCompany.setText("" + Company);
        coun_details.setText("" + Content);
        // Same rule as the Counselor header: an empty path or the text "null" means no picture.
        if (!ImagePath.equalsIgnoreCase("") && !ImagePath.equalsIgnoreCase("null")) {
            // Glide loads in the background, so the picture appears after onCreate has returned.
            // centerCrop fills the view and trims whatever overflows.
            Glide.with(this).load(Const.URL_BASE_PROFILE + ImagePath).centerCrop().into(image_couns);
        } else {
            // GONE rather than INVISIBLE, so the layout takes back the space the picture would
            // have used.
            image_couns.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow is handled here; any other click falls through the switch and does
        // nothing.
        switch (view.getId()) {
            case R.id.menu_back:
                onBackPressed();
                break;
        }
    }
}
