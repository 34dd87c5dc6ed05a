/*
 * Binds Couns messages into RecyclerView rows, one row per list entry. onBindViewHolder fills in
 * the title, the joined date and time, and the content. It then colours the row by the message's
 * IsOpen flag. MyViewHolder looks up each row's views once, when the row is created, so binding
 * only sets values.
 */
package com.obrenex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrenex.R;
import com.obrenex.Setter_Getter.Couns;

import java.util.ArrayList;

/**
 * Counselor message rows: title, published date and time, and the message text; messages not
 * yet opened are drawn grey. The list is searched by the screen on the server, so there is no
 * filter() here.
 */
public class Counselor_Adapter extends RecyclerView.Adapter<Counselor_Adapter.MyViewHolder> {
    Activity activity;
    private ArrayList<Couns> arrayList = new ArrayList<>();

    public Counselor_Adapter(ArrayList<Couns> arrayList, Activity activity, ImageView image_set_news,
                             RecyclerView recyclerView, LinearLayout no_heading) {
        // The caller's list object is kept as it is, not copied, so entries the caller adds are
        // shown once the adapter is notified.
        this.arrayList = arrayList;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.counselor_adp_view, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int listPosition) {
        Couns message = arrayList.get(listPosition);
        holder.tv_title.setText(message.getTitle_());
        // The trim removes the joining space when one part is empty: a date with an empty time
        // shows just the date, and two empty parts give an empty line.
        holder.tv_date.setText((message.getPublishDate() + " " + message.getPublishTime()).trim());
        holder.tv_content.setText(message.getContent_());
        // An IsOpen of "true" or "1", in any case, counts as opened and turns the row white;
        // anything else, including "0" or "", leaves it grey.
        boolean open = message.getIsOpen().equalsIgnoreCase("true") || message.getIsOpen().equalsIgnoreCase("1");
        holder.ln_counselor.setBackgroundColor(activity.getResources().getColor(open ? R.color.white : R.color.light_grey));
    }

    @Override
    public int getItemCount() {
        // One row is shown for each message in the list.
        return arrayList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ln_counselor;
        TextView tv_title, tv_date, tv_content;

        public MyViewHolder(View itemView) {
            super(itemView);
            ln_counselor = (LinearLayout) itemView.findViewById(R.id.ln_counselor);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
