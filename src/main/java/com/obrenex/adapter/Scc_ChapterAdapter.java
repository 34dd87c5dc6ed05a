/*
 * Lists chapters in a RecyclerView, one row per record, with the chapter name and an image loaded
 * through Picasso. A non-empty path is appended to a fixed image host and loaded with a
 * placeholder and an error drawable; an empty path loads that drawable on its own.
 */
package com.obrenex.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrenex.R;
import com.obrenex.Setter_Getter.scc_chapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Scc_ChapterAdapter extends RecyclerView.Adapter<Scc_ChapterAdapter.MyViewHolder> {

    /**
     * Held by reference from the constructor, so the caller's later edits appear once it notifies
     * the adapter.
     */
    private ArrayList<scc_chapter> chapters;
    Activity activity;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView Scc_Title, Scc_LocationName;
        ImageView ImagePath;
        LinearLayout dir_progress;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.Scc_Title = (TextView) itemView.findViewById(R.id.Scc_Title);
            this.Scc_LocationName = (TextView) itemView.findViewById(R.id.Scc_LocationName);
            this.dir_progress = (LinearLayout) itemView.findViewById(R.id.dir_progress);
            this.ImagePath = (ImageView) itemView.findViewById(R.id.ImagePath);

        }
    }

    public Scc_ChapterAdapter(ArrayList<scc_chapter> data, Activity activity) {
        this.activity = activity;
        this.chapters = data;

    }

    @Override
    public Scc_ChapterAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Create a new view.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.scc_view, parent, false);
        return new Scc_ChapterAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(Scc_ChapterAdapter.MyViewHolder holder, final int listPosition) {
        // Logs the id, name and image path of each bound chapter at error level.
        Log.e("Scc_chapter_data", chapters.get(listPosition).getId() + "--" +
                chapters.get(listPosition).getName() + "--" +
                chapters.get(listPosition).getImagePath() + "");

        // Both the title and the location text views are set from getName().
        holder.Scc_LocationName.setText(chapters.get(listPosition).getName());
        holder.Scc_Title.setText(chapters.get(listPosition).getName());

        String image = chapters.get(listPosition).getImagePath();

        // Only an empty string avoids the network; any other value, even the text "null", becomes
        // part of the URL.
        if (!image.equalsIgnoreCase("")) {
            String ImagePath = "https://images.example/" + image;
            Picasso.with(activity)
                    .load(ImagePath)
                    .placeholder(R.drawable.home_no_exclusive)
                    .error(R.drawable.home_no_exclusive)
                    .into(holder.ImagePath, new com.squareup.picasso.Callback() {
                        // However the load ends, the spinner is hidden and the image is shown; a
                        // failed load leaves the error drawable in the view.
                        @Override
                        public void onSuccess() {
                            holder.dir_progress.setVisibility(View.GONE);
                            holder.ImagePath.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                            holder.dir_progress.setVisibility(View.GONE);
                            holder.ImagePath.setVisibility(View.VISIBLE);
                        }
                    });
        } else {
            // With nothing to fetch, the spinner goes away at once and the placeholder drawable is
            // loaded straight into the view.
            holder.dir_progress.setVisibility(View.GONE);
            holder.ImagePath.setVisibility(View.VISIBLE);
            Picasso.with(activity).load(R.drawable.home_no_exclusive)
                    .placeholder(R.drawable.home_no_exclusive).error(R.drawable.home_no_exclusive).into(holder.ImagePath);
        }
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }
}
