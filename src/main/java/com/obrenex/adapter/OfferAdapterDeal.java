/*
 * Lists offers in a RecyclerView, one name per row, and opens OfferQrActivity when a row's QR area
 * is tapped. The tap hands over the tapped position under "pos" and the whole offer list under
 * "Offer", so the receiving screen gets every offer plus which one was chosen.
 */
package com.obrenex.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obrenex.R;
import com.obrenex.Setter_Getter.offer;
import com.obrenex.activity.OfferQrActivity;

import java.util.ArrayList;

public class OfferAdapterDeal extends RecyclerView.Adapter<OfferAdapterDeal.MyViewHolder> {
    private ArrayList<offer> arrayList;
    Activity activity;

    public OfferAdapterDeal(ArrayList<offer> arrayList, Activity activity) {
        this.activity = activity;
        this.arrayList = arrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.offer_view, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int listPosition) {


        holder.Offer.setText(arrayList.get(listPosition).getName());

        holder.rel_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, OfferQrActivity.class);
                // The position is sent as text, so row 2 becomes "2".
                intent.putExtra("pos", listPosition + "");
                // This call compiles only because offer implements Parcelable.
                intent.putParcelableArrayListExtra("Offer", arrayList);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rel_qr;
        TextView Offer;

        public MyViewHolder(View itemView) {
            super(itemView);
            rel_qr = itemView.findViewById(R.id.rel_qr);
            Offer = itemView.findViewById(R.id.Offer);
        }
    }
}
