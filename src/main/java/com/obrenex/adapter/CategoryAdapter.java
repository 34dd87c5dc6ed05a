/*
 * Binds a list of Vendor items as category cells through BaseAdapter, and Picasso loads each image
 * behind a spinner. getView reuses a recycled cell when one is given, fills in the name and image,
 * and attaches a click listener. That listener clears the shared location in AppController before
 * it opens VendorsActivity with the item's id, name and TYPE. getCount, getItem and getItemId all
 * read straight from the same list, and the position serves as the id.
 */
package com.obrenex.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.Setter_Getter.Vendor;
import com.obrenex.activity.VendorsActivity;
import com.obrenex.common.Const;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Grid of business categories (name and round image), as OfferAdapter draws them. A tap opens
 * VendorsActivity for that category with TYPE, which picks the businesses it lists: here
 * "PREFERRED_VENDOR", the preferred businesses.
 */
public class CategoryAdapter extends BaseAdapter {

    /**
     * This initial empty list is replaced by the constructor's argument.
     */
    private ArrayList<Vendor> arrayList = new ArrayList<>();
    Activity activity;
    /**
     * Sent as the TYPE extra. VendorsActivity treats any value other than OFFER_DEAL and
     * SCC_VENDOR as preferred businesses, so this value selects URL_getpreferredvendors.
     */
    String TYPE = "PREFERRED_VENDOR";

    public CategoryAdapter(ArrayList<Vendor> arrayList, Activity activity) {
        this.arrayList = arrayList;
        this.activity = activity;
    }

    @Override
    public View getView(final int listPosition, View view, ViewGroup parent) {
        // A view is inflated only when no recycled one is given, while the child views are looked
        // up on every call.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_view, parent, false);
        }
        LinearLayout ln_category = (LinearLayout) view.findViewById(R.id.ln_category);
        final ProgressBar loading = (ProgressBar) view.findViewById(R.id.loading);
        TextView category_name = (TextView) view.findViewById(R.id.category_name);
        final CircleImageView category_Image = (CircleImageView) view.findViewById(R.id.category_Image);

        category_name.setText("" + arrayList.get(listPosition).getVendorName());
        String imagePath = arrayList.get(listPosition).getImagePath();
        // Both an empty path and the literal text "null" count as no image, and that case hides
        // the image and the spinner.
        if (!imagePath.equalsIgnoreCase("") && !imagePath.equalsIgnoreCase("null")) {
            // Visibility is set again here because a recycled cell may have had its image hidden
            // by an earlier missing or failed load.
            loading.setVisibility(View.VISIBLE);
            category_Image.setVisibility(View.VISIBLE);
            // The path is appended to URL_BASE_PROFILE. On error the image is hidden instead of
            // left blank.
            Picasso.with(activity).load(Const.URL_BASE_PROFILE + imagePath).into(category_Image, new Callback() {
                @Override
                public void onSuccess() {
                    loading.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    loading.setVisibility(View.GONE);
                    category_Image.setVisibility(View.GONE);
                }
            });
        } else {
            loading.setVisibility(View.GONE);
            category_Image.setVisibility(View.GONE);
        }

        // listPosition is final, so the click opens the item bound in this call; rebinding the
        // cell sets a new listener that replaces this one.
        ln_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No location filter is carried over from an earlier list.
                AppController myApplication = (AppController) activity.getApplicationContext();
                // VendorsActivity posts these as Latitude and Longitude, so its request goes out
                // with empty coordinates.
                myApplication.latitude = "";
                myApplication.longitude = "";

                Intent intent = new Intent(activity, VendorsActivity.class);
                intent.putExtra("CategoryId", arrayList.get(listPosition).getVendorId());
                intent.putExtra("CATEGORY", arrayList.get(listPosition).getVendorName());
                intent.putExtra("TYPE", TYPE);
                activity.startActivity(intent);
                // This fade runs in place of the default transition to the new screen.
                activity.overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
            }
        });
        return view;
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
        // The position is returned as the id, so an item's id changes if the list is reordered.
        return i;
    }
}
