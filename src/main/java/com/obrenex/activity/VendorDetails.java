/*
 * Shows one vendor's details from values passed in the starting Intent. Fields left empty are
 * hidden rather than shown blank. The vendor image is fetched from the server each time without
 * using the cache. The website button opens WebActivity with the link, and the call icon opens the
 * phone dialer with the number filled in.
 */
package com.obrenex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenex.R;
import com.obrenex.base.BaseActivity;
import com.obrenex.common.Shaved_shared_preferences;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class VendorDetails extends BaseActivity {

    /**
     * The text fields are set from Intent extras in onCreate; initial and onClick read them
     * afterwards.
     */
    String  EncryptedUserId = "", EncryptedSessionToken = "",  Websitelink = "", VENDOR = "",  TYPE = "", SERVICE = "", CALL = "", LOCATION = "", COMMENT = "",
            ImagePath="";
    TextView vendor, type, service, call, location, comment;
    ImageView menu_back, call_now;
    Button website_btn;
    Shaved_shared_preferences shaved_shared_preferences;
    RelativeLayout page_vedor;
    ProgressBar loading;
    CircleImageView vendor_image;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendor_details);

        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();

        Intent intent = getIntent();

        // Extras are read by the keys "Websitelink", "ImagePath", "VENDOR", "TYPE", "SERVICE",
        // "CALL", "LOCATION" and "COMMENT".
        Websitelink = intent.getStringExtra("Websitelink");
        ImagePath = intent.getStringExtra("ImagePath");
        VENDOR = intent.getStringExtra("VENDOR");
        TYPE = intent.getStringExtra("TYPE");
        SERVICE = intent.getStringExtra("SERVICE");
        CALL = intent.getStringExtra("CALL");
        LOCATION = intent.getStringExtra("LOCATION");
        COMMENT = intent.getStringExtra("COMMENT");


        initial();
    }
    /**
     * Binds the views and click listeners, then fills the text from the extras. It must run after
     * onCreate has read the extras.
     */
    private void initial(){
        loading = (ProgressBar) findViewById(R.id.loading);
        vendor_image = (CircleImageView) findViewById(R.id.vendor_image);
        call_now = (ImageView) findViewById(R.id.call_now);
        call_now.setOnClickListener(this);
        vendor = (TextView) findViewById(R.id.vendor);
        service = (TextView) findViewById(R.id.service);
        type = (TextView) findViewById(R.id.type);
        location = (TextView) findViewById(R.id.location);
        call = (TextView) findViewById(R.id.call);
        comment = (TextView) findViewById(R.id.comment);
        website_btn = (Button) findViewById(R.id.website_btn);
        website_btn.setOnClickListener(this);
        menu_back = (ImageView) findViewById(R.id.menu_back);
        menu_back.setOnClickListener(this);
      // The website button is made visible only when the link is non-empty.
      if (!Websitelink.toString().equalsIgnoreCase("")) {
            website_btn.setVisibility(View.VISIBLE);
      }
      if (!Websitelink.toString().equalsIgnoreCase("")) {
            website_btn.setVisibility(View.VISIBLE);
      }
      Log.e("vendor_imageeex","--"+ImagePath);
      Log.e("vendor_imageeex","--"+SERVICE);
      Log.e("vendor_imageeex","--"+VENDOR);
      Log.e("vendor_imageeex","--"+CALL);
      Log.e("vendor_imageeex","--"+LOCATION);
      Log.e("vendor_imageeex","--"+TYPE);
      Log.e("vendor_imageeex","--"+COMMENT);

        // Vendor, service, type and comment are hidden (GONE) when empty, which removes the blank
        // row from the layout. Call and location are always set, even when empty.
        if (!VENDOR.equalsIgnoreCase("")){
          vendor.setText(""+VENDOR);
        }else {
          vendor.setVisibility(View.GONE);
        }
      if (!SERVICE.equalsIgnoreCase("")){
        service.setText(""+SERVICE);
      }else {
        service.setVisibility(View.GONE);
      }
      if (!TYPE.equalsIgnoreCase("")){
        type.setText(""+TYPE);
      }else {
        type.setVisibility(View.GONE);
      }

      if (!COMMENT.equalsIgnoreCase("")){
        comment.setText(""+COMMENT);
      }else{
        comment.setVisibility(View.GONE);
      }
      call.setText(""+CALL);
      location.setText(""+LOCATION);
      set_image(ImagePath);
    }

    /**
     * Adds the server base address in front of the relative ImagePath. Because that prefix is not
     * empty, the check below is always true, and a load is tried even for an empty path.
     */
    private void set_image(String url){
      Log.e("ImageResponse_got", "-" + url);
      url = "https://scc.example/" + url;
      Log.e("STORE_data_Complete_pic", "-" + url);


      if (!url.equalsIgnoreCase("")) {
        loading.setVisibility(View.GONE);
        // invalidate drops the cached copy in memory, and NO_CACHE skips reading the disk cache,
        // so the image is downloaded again each time the screen opens.
        Picasso.with(getApplicationContext()).invalidate(url);
        // The logo is shown while the image loads and if loading fails; the progress bar is hidden
        // in both callbacks.
        Picasso.with(vendor_image.getContext()).load(url).error(R.drawable.logo).placeholder(R.drawable.logo).networkPolicy(NetworkPolicy.NO_CACHE).into(vendor_image, new Callback() {
          @Override
          public void onSuccess() {
            loading.setVisibility(View.GONE);
          }

          @Override
          public void onError() {
            loading.setVisibility(View.GONE);
          }
        });
      }
    }
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.menu_back:
        onBackPressed();
        break;
      case R.id.website_btn:
        if (!Websitelink.toString().equalsIgnoreCase("")) {
          newActivity("" + Websitelink,"Business Website");
        }
        break;
      case R.id.call_now:
        // ACTION_DIAL only opens the dialer with the number filled in, so the user must still
        // start the call; nothing happens when CALL is empty.
        if (!CALL.equalsIgnoreCase("")){
          Intent callIntent = new Intent(Intent.ACTION_DIAL);
          callIntent.setData(Uri.parse("tel:" + CALL));
          startActivity(callIntent);
        }


        break;
    }
  }
    /**
     * Starts WebActivity with the page title under "TITLE" and the link under "WEBSITE".
     */
    void newActivity(String website, String title) {
      Intent i = new Intent(getApplicationContext(), WebActivity.class);
      i.putExtra("TITLE", "" + title);
      i.putExtra("WEBSITE", "" + website);
      startActivity(i);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
