/*
 * Binds a list of vendor records to RecyclerView rows. Each row shows the business name, the
 * business type, a comma-joined address and a logo that Picasso fetches from a fixed image host.
 * The adapter keeps two lists: the one on screen, which is the list handed to the constructor, and
 * a copy of its starting contents that filter narrows against. filter rewrites the on-screen list
 * in place, swaps which of the RecyclerView and the supplied no-data layout is visible, and then
 * calls notifyDataSetChanged. Tapping a row opens VendorDetails with the vendor's fields passed as
 * Intent extras.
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
import com.obrenex.activity.VendorDetails;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

public class SccVendorAdapter extends RecyclerView.Adapter<SccVendorAdapter.MyViewHolder>  implements Filterable {
    Context context;
    /**
     * This initializer runs before the constructor body while context is still null, so activity
     * starts as null; the constructor then assigns the activity that Picasso and startActivity
     * use.
     */
    Activity activity= (Activity) context;

    /**
     * Rows currently shown; the constructor replaces this with the caller's list object itself, so
     * filter clears and refills that same list.
     */
    private ArrayList<Ssc_vendor> arrayList=new ArrayList<>();
    /**
     * Unfiltered copy of the starting data, taken once in the constructor; filter only reads it,
     * so later edits to the caller's list do not reach it.
     */
    private ArrayList<Ssc_vendor> arraylist_;
    LinearLayout linearLayout;
    RecyclerView recyclerView;

    @Override
    public Filter getFilter() {
        return null;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTitle, textViewLocation, textViewName;
        ImageView vendorImage;
        LinearLayout progress_layout,linear_vendor;
        public MyViewHolder(View itemView) {
            super(itemView);
            this.progress_layout = (LinearLayout) itemView.findViewById(R.id.progress_layout);
            this.linear_vendor= (LinearLayout) itemView.findViewById(R.id.linear_vendor);
            this.textViewTitle = (TextView) itemView.findViewById(R.id.tv_title);
            this.textViewLocation =(TextView)itemView.findViewById(R.id.tv_location);
            this.textViewName =(TextView)itemView.findViewById(R.id.tv_name);
            this.vendorImage = (ImageView) itemView.findViewById(R.id.img_vendor);

        }
    }

    /**
     * Matching is a case-insensitive substring test under the default locale against business
     * name, business type, city, state and zip. For example, "ny" keeps a vendor whose city is
     * "Albany" and one whose state is "NY". An empty query restores every vendor from the copy.
     * Each of those five fields must be non-null, since toLowerCase is called on it.
     */
    public void filter(String text){
        text = text.toLowerCase(Locale.getDefault());
        arrayList.clear();
        if (text.length() == 0) {
            arrayList.addAll(arraylist_);
        } else {
            for (Ssc_vendor wp : arraylist_) {
                if (wp.getBusinessName().toLowerCase(Locale.getDefault()).contains(text) ||  wp.getBusinessType().toLowerCase(Locale.getDefault()).contains(text) || wp.getCity().toLowerCase(Locale.getDefault()).contains(text) || wp.getState().toLowerCase(Locale.getDefault()).contains(text)|| wp.getZipCode().toLowerCase(Locale.getDefault()).contains(text)) {
                    arrayList.add(wp);
                }
            }
        }
        Log.e("filteerr",text+" "+arrayList.size()+" "+arraylist_.size());
        //if the filtered list size iis 0 we are updating the UI
        if(arrayList.size()>0){
            recyclerView.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
        }
        else{
            linearLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        //now notify the data set changed to update the recycler view
        notifyDataSetChanged();
    }


    /**
     * no_data and recyclerView are kept only so filter can toggle them; data becomes the displayed
     * list and is also copied as the filter source.
     */
    public SccVendorAdapter(ArrayList<Ssc_vendor> data, Activity activity,
                            RecyclerView recyclerView, LinearLayout no_data) {
        this.arrayList = data;
        this.activity  = activity;
        arraylist_ = new ArrayList<>();
        arraylist_.addAll(data);
        this.linearLayout=no_data;
        this.recyclerView=recyclerView;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vendor_adap_view, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int listPosition) {
        TextView textViewTitle = holder.textViewTitle;
        TextView textViewName = holder.textViewName;
        TextView textViewLocation =holder.textViewLocation;

       String businessname= arrayList.get(listPosition).getBusinessName();
        String businessType= arrayList.get(listPosition).getBusinessType();

        // Parts are joined with ", " whatever their content, so an empty address2 gives "12 Main
        // St, , Springfield, IL, 62701", and string concatenation prints a null part as the text
        // "null".
        String location= arrayList.get(listPosition).getAddress1()
                +", "+ arrayList.get(listPosition).getAddress2()+", "+

                arrayList.get(listPosition).getCity()+", "+
                arrayList.get(listPosition).getState()+", "
                +arrayList.get(listPosition).getZipCode();

        textViewTitle.setText(businessname);
        textViewName.setText(businessType+"");
        textViewLocation.setText(location+"");

        String businessLogo=arrayList.get(listPosition).getBusinessLogo();

        Log.e("vendor_imageee","--"+businessLogo);
        Log.e("vendor_imageee","--"+location);

        // The literal text "null", in any case, is treated the same as an empty logo and takes the
        // no-image branch.
        if (!businessLogo.equalsIgnoreCase("") && !businessLogo.equalsIgnoreCase("null")) {
            String imagePath="https://images.example/"+businessLogo;

            Log.e("vendor_imageee","--"+imagePath);
            // The spinner stays visible until Picasso reports back; on error the image view is
            // hidden too, so a failed logo leaves the row without a picture.
            holder.progress_layout.setVisibility(View.VISIBLE);
            Picasso.with(activity)
                    .load(imagePath)
                    .into(holder.vendorImage, new com.squareup.picasso.Callback() {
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
        }
        else {
            // A recycled row may have shown, or still be loading, a logo before, so its load is
            // cancelled and both views are reset here.
            Picasso.with(activity).cancelRequest(holder.vendorImage);
            holder.progress_layout.setVisibility(View.GONE);
            holder.vendorImage.setVisibility(View.GONE);

        }

        // The listener is reattached on every bind and reads arrayList at the bound position only
        // when tapped, so it sees the list as it stands at click time.
        holder.linear_vendor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String businessname= arrayList.get(listPosition).getBusinessName();
                String businessType= arrayList.get(listPosition).getBusinessType();
                String businessPhone= arrayList.get(listPosition).getBusinessPhone();
                String businessDescription= arrayList.get(listPosition).getBusinessDescription();
                String businessServiceType= arrayList.get(listPosition).getBusinessServiceType();
                String location= arrayList.get(listPosition).getAddress1()+", "+
                        arrayList.get(listPosition).getAddress2()+", "+

                        arrayList.get(listPosition).getCity()+", "+
                        arrayList.get(listPosition).getState()+", "+
                        arrayList.get(listPosition).getZipCode();

                // FLAG_ACTIVITY_NEW_TASK is set on the launch Intent. The extras carry the raw
                // logo name rather than the full URL, along with the website, name, type, phone,
                // joined location, service type and description.
                Intent intent =new Intent(activity, VendorDetails.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("ImagePath",arrayList.get(listPosition).getBusinessLogo());
                intent.putExtra("Websitelink",arrayList.get(listPosition).getBusinessWebsite());
                intent.putExtra("VENDOR",businessname);
                intent.putExtra("TYPE",businessType);
                intent.putExtra("CALL",businessPhone);
                intent.putExtra("LOCATION",location);
                intent.putExtra("SERVICE",businessServiceType);
                intent.putExtra("COMMENT",businessDescription);
                activity.startActivity(intent);
                // Replaces the default transition with the fade animations right after the details
                // screen is started.
                activity.overridePendingTransition(R.anim.fade_in_fragment,R.anim.fade_out_fragment);

            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
