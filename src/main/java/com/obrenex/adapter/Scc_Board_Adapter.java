/*
 * Shows board members in a RecyclerView, one row per record with its name, its title and a photo
 * loaded through Picasso. A non-empty image path is appended to a fixed image host and loaded with
 * a placeholder and an error drawable; an empty path loads that drawable directly.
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

public class Scc_Board_Adapter extends RecyclerView.Adapter<Scc_Board_Adapter.MyViewHolder> {

    /**
     * The caller's list is held as given, not copied, so changes to it show once the caller
     * notifies the adapter.
     */
    private ArrayList<scc_chapter> boardMembers;
    Activity activity;
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView Scc_Title, Scc_Name;
        ImageView ImagePath;
        LinearLayout dir_progress;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.Scc_Title = (TextView) itemView.findViewById(R.id.Scc_Title);
            this.Scc_Name = itemView.findViewById(R.id.Scc_Name);
            this.dir_progress = (LinearLayout) itemView.findViewById(R.id.dir_progress);
            this.ImagePath = (ImageView) itemView.findViewById(R.id.ImagePath);

        }
    }

    public Scc_Board_Adapter(ArrayList<scc_chapter> data, Activity activity) {
        this.activity = activity;
        this.boardMembers = data;

    }

    @Override
    public Scc_Board_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Create a new view.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.scc_board_view, parent, false);
        return new Scc_Board_Adapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(Scc_Board_Adapter.MyViewHolder holder, final int listPosition) {
        // Logs the id, name and image path of every row as it binds, at error level.
        Log.e("Scc_chapter_data", boardMembers.get(listPosition).getId() + "--" +
                boardMembers.get(listPosition).getName() + "--" +
                boardMembers.get(listPosition).getImagePath() + "");

        holder.Scc_Name.setText(boardMembers.get(listPosition).getName());
        holder.Scc_Title.setText(boardMembers.get(listPosition).getTitle());

        String image = boardMembers.get(listPosition).getImagePath();

        // Only an empty string skips the network load; any other value, including the text "null",
        // is appended to the host URL.
        if (!image.equalsIgnoreCase("")) {
            String ImagePath = "https://images.example/" + image;
            Picasso.with(activity)
                    .load(ImagePath)
                    .placeholder(R.drawable.home_no_exclusive)
                    .error(R.drawable.home_no_exclusive)
                    .into(holder.ImagePath, new com.squareup.picasso.Callback() {
                        // Both callbacks hide the progress layout and keep the image visible; on
                        // error Picasso has already put the error drawable in place, so the row
                        // still shows a picture.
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
            // No network load runs here, so the spinner is hidden at once and the view is given
            // the placeholder drawable itself.
            holder.dir_progress.setVisibility(View.GONE);
            holder.ImagePath.setVisibility(View.VISIBLE);
            Picasso.with(activity).load(R.drawable.home_no_exclusive)
                    .placeholder(R.drawable.home_no_exclusive).error(R.drawable.home_no_exclusive).into(holder.ImagePath);
        }
    }

    @Override
    public int getItemCount() {
        return boardMembers.size();
    }
}
