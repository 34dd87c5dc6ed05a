/*
 * Shows member benefit entries in a RecyclerView, one row each with title, date and a shortened
 * description, and supports text search, sharing and opening a detail screen. The constructor
 * keeps the caller's list as the displayed list and copies its contents into a second list that
 * acts as the unfiltered source. filter rebuilds the displayed list from that copy and refreshes
 * the view. onBindViewHolder fills the views cached by MyViewHolder and attaches two click
 * handlers, one sending a plain-text share intent and one opening MemberDetails, both through the
 * hosting activity.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrenex.R;
import com.obrenex.Setter_Getter.MemberBenefits;
import com.obrenex.activity.MemberDetails;

import java.util.ArrayList;
import java.util.Locale;

public class Members_benifits_Adapter extends RecyclerView.Adapter<Members_benifits_Adapter.MyViewHolder> implements Filterable {

    /**
     * The list that is displayed and counted; the constructor replaces it with the caller's own
     * list, so filtering also changes the caller's list.
     */
    private ArrayList<MemberBenefits> arrayList =new ArrayList<>();
    /**
     * Full snapshot taken at construction; items later added to the caller's list are not copied
     * into it and are dropped on the next filter call.
     */
    private ArrayList<MemberBenefits> arraylist_;
    Context context;
    Activity activity;

    /**
     * The activity is kept because starting intents and applying transitions both need it.
     */
    public Members_benifits_Adapter(ArrayList<MemberBenefits> arrayList, Activity context) {
        this.activity = context;
        this.arrayList = arrayList;
        this.arraylist_ =new ArrayList<>();
        this.arraylist_.addAll(arrayList);
    }

    @Override
    public Members_benifits_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.member_benifits_adp_view, parent, false);
        return new Members_benifits_Adapter.MyViewHolder(itemView);
    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Case-insensitive substring search in the default locale; a null query throws
     * NullPointerException at toLowerCase.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        arrayList.clear();
        // An empty query restores every item from the snapshot.
        if (charText.length() == 0) {
            arrayList.addAll(arraylist_);
        } else {
            for (MemberBenefits wp : arraylist_) {
                // An item is kept if any of title, added-by, date or description contains the
                // query, so "gym" matches a title of "Gym Discount".
                if (wp.getTitle().toLowerCase(Locale.getDefault()).contains(charText) || wp.getAddedBy().toLowerCase(Locale.getDefault()).contains(charText) || wp.getAddedByDate().toLowerCase(Locale.getDefault()).contains(charText) || wp.getDescriptiion().toLowerCase(Locale.getDefault()).contains(charText)) {
                    arrayList.add(wp);
                }
            }
        }
        // A full refresh is used because the whole list contents may have been replaced.
        notifyDataSetChanged();
    }



    @Override
    public void onBindViewHolder(Members_benifits_Adapter.MyViewHolder holder, final int listPosition) {

        TextView tv_title = holder.tv_title;
        TextView tv_date = holder.tv_date;
        TextView tv_content = holder.tv_content;
        Log.e("GET_MEMBER_BENFITx_", arrayList.size() + "");
        Log.e("GET_MEMBER_BENFITx_", arrayList.get(listPosition).getTitle() + "");


        tv_title.setText(arrayList.get(listPosition).getTitle());
        String datea=arrayList.get(listPosition).getAddedByDate();

        String details=arrayList.get(listPosition).getDescriptiion();
        // Empty descriptions are set as is, leaving the preview blank.
        if (!details.equalsIgnoreCase("")) {
            // Long descriptions are shortened for the list preview
            if (details.length() > 75) {
                // Descriptions over 75 characters are cut to 70 plus "...", so an 80-character
                // text shows as 73 characters; those of 75 or fewer are shown whole.
                details = details.substring(0, 70) + "...";
                tv_content.setText(details);
            } else {
                tv_content.setText(details);
            }
        } else {
            tv_content.setText(details);
        }
        tv_date.setText(datea);
        holder.share_adp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Item data is read when the click happens, using the position captured at bind
                // time.
                String encryptid = arrayList.get(listPosition).getEncryptedMemberBenefitId();
                String title = arrayList.get(listPosition).getTitle();
                String descriptiion = arrayList.get(listPosition).getDescriptiion();
                String sharelink = arrayList.get(listPosition).getSharelink();
                String date = arrayList.get(listPosition).getAddedByDate();
                String addedby = arrayList.get(listPosition).getAddedBy();

                // The encrypted id is appended directly after the share link with no separator,
                // forming one link.
                String message=title+ "\n\nDescription: "+descriptiion +"\n\nAdded Date: "+ date+" \n\nAdded By: "+addedby+" \n\nShare Link: "+sharelink  +encryptid+"\n\nApp Link: https://members.example/AboutContent/Download";
                if (!message.equalsIgnoreCase("")) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                    // Request code 1 lets the activity recognise this share in its result
                    // callback.
                    activity.startActivityForResult(sendIntent, 1);
                }
            }
        });
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = arrayList.get(listPosition).getTitle();
                String descriptiion = arrayList.get(listPosition).getDescriptiion();
                String date = arrayList.get(listPosition).getAddedByDate();

                Log.e("datata", title + "--" + descriptiion);
                // The detail screen receives only title, description and date, under the keys
                // TITLE, DESCRIPTION and DATE.
                Intent intent = new Intent(activity, MemberDetails.class);
                intent.putExtra("TITLE", title);
                intent.putExtra("DESCRIPTION", descriptiion);
                intent.putExtra("DATE", date);
                activity.startActivity(intent);
                // Called right after startActivity so the fade animations replace the default
                // transition.
                activity.overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);


            }
        });
    }

    /**
     * Views are looked up once per inflated row, so each bind reuses them instead of searching the
     * layout again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title,tv_date,tv_content;
        LinearLayout share_adp,view;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            share_adp = (LinearLayout) itemView.findViewById(R.id.share_adpt);
            this.view = (LinearLayout) itemView.findViewById(R.id.view);
        }
    }
}
