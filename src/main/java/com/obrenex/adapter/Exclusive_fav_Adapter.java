/*
 * Shows a list of strings, each bound as the title of one RecyclerView row. The constructor keeps
 * the caller's list and a copy of it. onCreateViewHolder() inflates a row and caches its title
 * view in MyViewHolder, and onBindViewHolder() fills that view by position.
 */
package com.obrenex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrenex.R;

import java.util.ArrayList;

public class Exclusive_fav_Adapter extends RecyclerView.Adapter<Exclusive_fav_Adapter.MyViewHolder> implements Filterable {

    Context context;
    /**
     * Shared with the caller, so the caller must notify the adapter after changing the list.
     */
    private ArrayList<String> arrayList = new ArrayList<String>();
    Activity activity = (Activity) context;
    private ArrayList<String> arraylist_;

    public Exclusive_fav_Adapter(ArrayList<String> arrayList, Activity activity) {

        this.arrayList = arrayList;
        this.activity = activity;
        arraylist_ = new ArrayList<String>();
        arraylist_.addAll(arrayList);

    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Caches the title view once per row, so rebinding skips the lookup.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewName, tv_title;
        public MyViewHolder(View itemView) {
            super(itemView);
            this.tv_title = (TextView) itemView.findViewById(R.id.tv_title);

        }
    }

    @Override
    public Exclusive_fav_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                               int viewType) {
        // Passing parent with attachToRoot false applies the parent's layout parameters and leaves
        // attaching to RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.exclusive_fav_adp_view, parent, false);

        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final Exclusive_fav_Adapter.MyViewHolder holder, final int listPosition) {

        // The position comes from RecyclerView and is assumed to be below getItemCount().
        holder.tv_title.setText(arrayList.get(listPosition));

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
