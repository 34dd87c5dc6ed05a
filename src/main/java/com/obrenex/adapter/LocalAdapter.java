/*
 * Shows city names in a RecyclerView, each with an image marking whether the name is selected.
 * Tapping the image adds or removes the name both in the selection list passed in and in
 * Search_Filter_Activity.TempSelectedLocal_ArrayList, then swaps the image directly without
 * notifying the adapter. Both lists are kept by reference, so callers see each change.
 */
package com.obrenex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrenex.R;
import com.obrenex.activity.Search_Filter_Activity;

import java.util.ArrayList;

public class LocalAdapter extends RecyclerView.Adapter<LocalAdapter.MyViewHolder> {

    Context context;
    /**
     * context is null when this initialiser runs, so activity is null until the constructor
     * assigns it.
     */
    Activity activity = (Activity) context;
    private ArrayList<String> local_arrayList = new ArrayList<>();
    private ArrayList<String> selectedLocal_arrayList = new ArrayList<>();

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout member_ln;
        ImageView member_img;
        TextView member_name;


        public MyViewHolder(View itemView) {
            super(itemView);

            member_ln = (LinearLayout) itemView.findViewById(R.id.member_ln);
            member_img = (ImageView) itemView.findViewById(R.id.member_img);
            member_name = (TextView) itemView.findViewById(R.id.member_name);
        }
    }

    /**
     * The lists are stored by reference, not copied, so clicks change the caller's selection list.
     */
    public LocalAdapter(Activity activity, ArrayList<String> local_arrayList, ArrayList<String> selectedLocal_arrayList) {
        this.local_arrayList = local_arrayList;
        this.selectedLocal_arrayList = selectedLocal_arrayList;
        this.activity = activity;
    }

    @Override
    public LocalAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.local_layout, parent, false);
        LocalAdapter.MyViewHolder myViewHolder = new LocalAdapter.MyViewHolder(listItem);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(LocalAdapter.MyViewHolder holder, int listPosition) {
        LinearLayout member_ln = holder.member_ln;
        TextView member_name = holder.member_name;
        ImageView Member_img = holder.member_img;

        String CityName = local_arrayList.get(listPosition);
        member_name.setText(CityName);

        // Selection is matched by string equality, so two rows with the same name always show the
        // same state.
        if (selectedLocal_arrayList.contains(CityName)) {
            Member_img.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.select));
        } else {
            Member_img.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.unselect));
        }

        Member_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is looked up again at click time from the position captured at bind
                // time.
                String CityName = local_arrayList.get(listPosition);

                // remove(Object) drops only the first equal entry, so a name added twice needs two
                // taps to leave the list.
                if (selectedLocal_arrayList.contains(CityName)) {
                    selectedLocal_arrayList.remove(CityName);
                    Search_Filter_Activity.TempSelectedLocal_ArrayList.remove(CityName);
                    Member_img.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.unselect));
                } else {
                    selectedLocal_arrayList.add(CityName);
                    Search_Filter_Activity.TempSelectedLocal_ArrayList.add(CityName);
                    Member_img.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.select));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per city name, duplicates included.
        return local_arrayList.size();
    }

}
