/*
 * Binds Resource items to rows and, on a tap, fetches the full resource from the server and shows
 * it in an alert dialog. Rows bind straight from the caller's list, with no copy and no local
 * search, so whatever that list holds decides the rows. Image paths are joined to
 * Const.URL_BASE_PROFILE before Picasso loads them, and a missing path hides the image view. The
 * detail request posts the tapped item's ResourceId and reads the ResourceDetail object from the
 * answer.
 */
package com.obrenex.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrenex.R;
import com.obrenex.Setter_Getter.Resource;
import com.obrenex.common.Const;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resource rows: title, picture (hidden when there is none) and text. A tap shows the resource
 * from getresourcesdetail. The screen searches on the server and builds a new adapter for each
 * answer.
 */
public class ResourceAdapter extends RecyclerView.Adapter<ResourceAdapter.MyViewHolder> {
    /**
     * Used for colours, Picasso loads, dialogs and the detail request.
     */
    Activity activity;
    private ArrayList<Resource> arrayList = new ArrayList<>();

    public ResourceAdapter(ArrayList<Resource> arrayList, Activity activity, LinearLayout msg_linear,
                           LinearLayout ln_empty_events, RecyclerView recyclerView) {
        // Kept by reference, so the caller's list is the one bound.
        this.arrayList = arrayList;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.resource_adp_view, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int listPosition) {
        final Resource resource = arrayList.get(listPosition);
        holder.tv_title.setText(resource.getTitle());
        holder.tv_content.setText(resource.getContent());
        String ImagePath = resource.getImagePath();
        // The check ignores case, so "NULL" also counts as no picture and the view is hidden.
        if (!ImagePath.equalsIgnoreCase("") && !ImagePath.equalsIgnoreCase("null")) {
            holder.img_resource.setVisibility(View.VISIBLE);
            // Path "img/r.png" loads URL_BASE_PROFILE followed by "img/r.png"; unlike document
            // thumbnails, no scheme is added here.
            Picasso.with(activity).load(Const.URL_BASE_PROFILE + ImagePath).placeholder(R.drawable.home_no_exclusive)
                    .error(R.drawable.home_no_exclusive).into(holder.img_resource);
        } else {
            holder.img_resource.setVisibility(View.GONE);
        }
        // The whole row is the tap target.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<String, String>();
                // String concatenation turns the id into text.
                params.put("ResourceId", "" + resource.getResourceId());
                AdapterRequest.SEND_SERVER(activity, Const.URL_Getresourcesdetail, params, new AdapterRequest.Success() {
                    @Override
                    public void done(JSONObject response) throws JSONException {
                        JSONObject detail = response.getJSONObject("ResourceDetail");
                        // Each field missing from ResourceDetail falls back to the value already
                        // shown in the row through the optString default.
                        new AlertDialog.Builder(activity)
                                .setTitle(detail.optString("Title", resource.getTitle()))
                                .setMessage(detail.optString("Content", resource.getContent()))
                                .setPositiveButton("OK", null)
                                .show();
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_content;
        ImageView img_resource;

        /**
         * Views are looked up once per holder and reused on every bind.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            img_resource = (ImageView) itemView.findViewById(R.id.img_resource);
        }
    }
}
