/*
 * Shows a list of vendor records in a RecyclerView, with a text search that narrows the list and a
 * tap that opens a detail screen. The constructor keeps the caller's list as the displayed list
 * and copies it once into a second list that acts as the full set. filter rebuilds the displayed
 * list from that copy and switches between the RecyclerView and an empty-state layout.
 * onBindViewHolder fills each row's title, type and joined address and loads the logo with
 * Picasso, and each row's click packs the same record into Intent extras for VendorOfferDetail.
 */
package com.obrenex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrenex.R;
import com.obrenex.Setter_Getter.Ssc_vendor;
import com.obrenex.activity.VendorOfferDetail;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

public class VendorAdapter extends RecyclerView.Adapter<VendorAdapter.MyViewHolder> implements Filterable {
    Context context;
    /**
     * The list the adapter displays and counts. After construction it is the caller's own list
     * object, so filter clears and refills the caller's list as well.
     */
    private ArrayList<Ssc_vendor> arrayList = new ArrayList<>();
    /**
     * Snapshot of the full set, taken once in the constructor. filter only reads from it, so items
     * added to the caller's list later are neither searched nor restored by an empty query.
     */
    private ArrayList<Ssc_vendor> arraylist_;
    Activity activity = (Activity) context;
    /**
     * Shown when filter finds matches; linearLayout is shown instead when it finds none.
     */
    RecyclerView recyclerView;
    LinearLayout linearLayout;

    public VendorAdapter(ArrayList<Ssc_vendor> arrayList, Activity activity, RecyclerView recyclerView, LinearLayout linearLayout) {
        this.arrayList = arrayList;
        this.activity = activity;
        this.arraylist_ = new ArrayList<>();
        this.arraylist_.addAll(arrayList);
        this.linearLayout = linearLayout;
        this.recyclerView = recyclerView;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Matching is a case-insensitive substring test on business name, type, city, state and zip
     * code, with both sides lowercased in the default locale. charText must not be null because it
     * is lowercased first. For example, the query "Tx" becomes "tx" and keeps a vendor whose state
     * is "TX" even if no other field matches, while an empty query copies the whole snapshot back.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        arrayList.clear();
        if (charText.length() == 0) {
            arrayList.addAll(arraylist_);
        } else {
            for (Ssc_vendor model : arraylist_) {
                if (model.getBusinessName().toLowerCase(Locale.getDefault()).contains(charText) ||
                        model.getBusinessType().toLowerCase(Locale.getDefault()).contains(charText) ||
                        model.getCity().toLowerCase(Locale.getDefault()).contains(charText) ||
                        model.getState().toLowerCase(Locale.getDefault()).contains(charText) ||
                        model.getZipCode().toLowerCase(Locale.getDefault()).contains(charText)) {
                    arrayList.add(model);
                }
            }
        }
        Log.e("filteerr", charText + " " + arrayList.size() + " " + arraylist_.size());
        // Switches the list against the empty-state layout, so a search with zero matches hides
        // the RecyclerView and shows the layout.
        if (arrayList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        // A full refresh is needed because the displayed list was rebuilt in place rather than
        // changed item by item.
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vendor_adap_view, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

        TextView textViewTitle = holder.textViewTitle;
        TextView textViewName = holder.textViewName;
        TextView textViewLocation = holder.textViewLocation;


        String businessname = arrayList.get(listPosition).getBusinessName();
        String businesstype = arrayList.get(listPosition).getBusinessType();
        String businessaddress1 = arrayList.get(listPosition).getAddress1();
        String businessaddress2 = arrayList.get(listPosition).getAddress2();
        String businesscity = arrayList.get(listPosition).getCity();
        String businessstate = arrayList.get(listPosition).getState();
        String businesszipCode = arrayList.get(listPosition).getZipCode();

        // Joins the five address parts with ", " even when a part is empty. For example, "12 Main
        // St", "", "Austin", "TX", "78701" gives "12 Main St, , Austin, TX, 78701".
        String finalString = businessaddress1 + ", " + businessaddress2 + ", " + businesscity + ", " + businessstate + ", " + businesszipCode;

        textViewTitle.setText(businessname);
        textViewName.setText("" + businesstype);
        textViewLocation.setText("" + finalString);

        final String businessLogo = arrayList.get(listPosition).getBusinessLogo();

        Log.e("vendor_imageee", "--" + businessLogo);
        Log.e("vendor_imageee", "--" + finalString);
        // A logo is loaded only when the stored path is neither empty nor the literal text null in
        // any case. The relative path is appended to the API host to form the image URL.
        if (!businessLogo.equalsIgnoreCase("") && !businessLogo.equalsIgnoreCase("null")) {
            String final_image_url = "https://api-host.example/" + businessLogo;
            Log.e("vendor_imageee", "--" + final_image_url);
            // The spinner shows while Picasso loads; either callback hides it, and only success
            // reveals the image.
            holder.progress_layout.setVisibility(View.VISIBLE);
            Picasso.with(activity).load(final_image_url).into(holder.vendorImage, new Callback() {
                @Override
                public void onSuccess() {
                    holder.progress_layout.setVisibility(View.GONE);
                    holder.vendorImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                    holder.progress_layout.setVisibility(View.GONE);
                    holder.vendorImage.setVisibility(View.GONE);

                }
            });
        } else {
            // Holders are recycled, so a row without a logo must cancel a logo still loading and
            // hide an image or spinner left over from an earlier binding.
            Picasso.with(activity).cancelRequest(holder.vendorImage);
            holder.progress_layout.setVisibility(View.GONE);
            holder.vendorImage.setVisibility(View.GONE);

        }

        holder.linear_vendor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the record at the position captured when this row was bound, so the extras
                // describe whatever sits at that index of the displayed list when the row is
                // tapped.
                final String VENDOR = arrayList.get(listPosition).getBusinessName();
                final String TYPE = arrayList.get(listPosition).getBusinessType();
                final String CALL = arrayList.get(listPosition).getBusinessPhone();
                final String COMMENT = arrayList.get(listPosition).getBusinessDescription();
                final String SERVICE = arrayList.get(listPosition).getBusinessServiceType();
                final String ServiceId = arrayList.get(listPosition).getServiceId();
                String add1 = arrayList.get(listPosition).getAddress1();
                String address2 = arrayList.get(listPosition).getAddress2();
                String BusinessCity = arrayList.get(listPosition).getCity();
                String BusinessState = arrayList.get(listPosition).getState();
                String zipCode = arrayList.get(listPosition).getZipCode();


                // Built the same way as the address shown in the row.
                final String LOCATION = add1 + ", " + address2 + ", " + BusinessCity + ", " + BusinessState + ", " + zipCode;
                final String ImagePath = arrayList.get(listPosition).getBusinessLogo();
                final String Websitelink = arrayList.get(listPosition).getBusinessWebsite();
                Log.e("ServiceIdServiceId", "" + VENDOR);
                Log.e("ServiceIdServiceId", "" + ServiceId);
                Log.e("ServiceIdServiceId", "" + SERVICE);
                Log.e("ServiceIdServiceId", "" + TYPE);
                Log.e("ServiceIdServiceId", "" + LOCATION);
                Log.e("ServiceIdServiceId", "" + COMMENT);
                Log.e("ServiceIdServiceId", "" + CALL);

                // Each record field travels as a String extra under a fixed key, and the logo goes
                // as its relative path rather than the full URL used for display.
                Intent i = new Intent(activity, VendorOfferDetail.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("ImagePath", ImagePath);
                i.putExtra("Websitelink", Websitelink);
                i.putExtra("VENDOR", VENDOR);
                i.putExtra("TYPE", TYPE);
                i.putExtra("CALL", CALL);
                i.putExtra("LOCATION", LOCATION);
                i.putExtra("SERVICE", SERVICE);
                i.putExtra("COMMENT", COMMENT);
                i.putExtra("ServiceId", ServiceId);
                activity.startActivity(i);
                activity.overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);

            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so the RecyclerView shows only the current matches.
        return arrayList.size();
    }


    /**
     * Looks up the row's views once when a row is inflated, so binding can reuse them when rows
     * are recycled.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout linear_vendor, progress_layout;
        TextView textViewTitle, textViewLocation, textViewName;
        ImageView vendorImage;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.progress_layout = (LinearLayout) itemView.findViewById(R.id.progress_layout);
            this.linear_vendor = (LinearLayout) itemView.findViewById(R.id.linear_vendor);
            this.textViewTitle = (TextView) itemView.findViewById(R.id.tv_title);
            this.textViewLocation = (TextView) itemView.findViewById(R.id.tv_location);
            this.textViewName = (TextView) itemView.findViewById(R.id.tv_name);
            this.vendorImage = (ImageView) itemView.findViewById(R.id.img_vendor);
        }
    }
}
