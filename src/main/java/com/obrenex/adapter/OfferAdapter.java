/*
 * Fills an AdapterView with vendor tiles, building a fresh category_view row on every getView
 * call. Each row shows the vendor name and loads the vendor image with Picasso while a spinner is
 * visible. A tap opens VendorsActivity for that vendor in offer-deal mode. The holder class only
 * gathers the row's views for one getView call.
 */
package com.obrenex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.Setter_Getter.Vendor;
import com.obrenex.activity.VendorsActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class OfferAdapter extends BaseAdapter {

    private ArrayList<Vendor> arrayList = new ArrayList<>();
    Context context;
    AppController myApplication;

    /**
     * context is still null when field initializers run, so activity is null until the constructor
     * assigns it.
     */
    Activity activity = (Activity) context;


    public OfferAdapter(ArrayList<Vendor> arrayList, Activity activity) {
        this.arrayList = arrayList;
        this.activity = activity;
    }

    @Override
    public View getView(final int listPosition, View view, ViewGroup parent) {
        // The cast requires the application object to be an AppController; it is fetched on each
        // getView and kept in a field shared by the click listeners.
        myApplication = (AppController) activity.getApplicationContext();
        View view_ = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_view, parent, false);
        final MyViewHolder myViewHolder = new MyViewHolder(view_);

        myViewHolder.category_name.setText("" + arrayList.get(listPosition).getVendorName());

        String category = arrayList.get(listPosition).getVendorName();
        String imagePath = arrayList.get(listPosition).getImagePath();
        Log.e("vendor_imageee", "--" + category);
        Log.e("vendor_imageee", "--" + imagePath);

        // An empty path or the literal text "null" hides both spinner and image, leaving only the
        // name; otherwise the path is appended to the fixed server base URL.
        if (!imagePath.equalsIgnoreCase("") && !imagePath.equalsIgnoreCase("null")) {
            String url = "https://app-server.example/" + imagePath;
            Log.e("vendor_imageee", "--" + url);
            myViewHolder.loading.setVisibility(View.VISIBLE);
            // The callback runs on Picasso's load result: success hides the spinner and shows the
            // image, failure hides both so no broken image is shown.
            Picasso.with(activity).load(url).into(myViewHolder.category_Image, new Callback() {
                @Override
                public void onSuccess() {
                    myViewHolder.loading.setVisibility(View.GONE);
                    myViewHolder.category_Image.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                    myViewHolder.loading.setVisibility(View.GONE);
                    myViewHolder.category_Image.setVisibility(View.GONE);
                }
            });
        } else {
            myViewHolder.loading.setVisibility(View.GONE);
            myViewHolder.category_Image.setVisibility(View.GONE);
        }

        myViewHolder.ln_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blanks the app-wide latitude and longitude held on AppController before each
                // vendor screen opens.
                myApplication.latitude = "";
                myApplication.longitude = "";

                Intent intent = new Intent(activity, VendorsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The vendor id travels under the key CategoryId and the name under CATEGORY, with
                // TYPE set to OFFER_DEAL; the receiving activity must read these same keys.
                intent.putExtra("CategoryId", arrayList.get(listPosition).getVendorId());
                intent.putExtra("CATEGORY", arrayList.get(listPosition).getVendorName());
                intent.putExtra("TYPE", "OFFER_DEAL");
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
            }
        });
        return view_;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position, so ids change when items are inserted or removed.
        return i;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ln_category;
        TextView category_name;
        ProgressBar loading;
        CircleImageView category_Image;

        public MyViewHolder(View itemView) {
            super(itemView);
            ln_category = itemView.findViewById(R.id.ln_category);
            loading = itemView.findViewById(R.id.loading);
            category_name = itemView.findViewById(R.id.category_name);
            category_Image = itemView.findViewById(R.id.category_Image);
        }
    }

}
