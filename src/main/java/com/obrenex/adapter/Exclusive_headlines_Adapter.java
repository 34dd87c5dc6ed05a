package com.obrenex.adapter;

import android.app.Activity;
import android.content.Intent;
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
import com.obrenex.Setter_Getter.Excusive;
import com.obrenex.common.Const;
import com.obrenex.common.ImageOpen;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * News headline rows: title, date and time, place, image (tap to enlarge), text, a favourite star
 * (newsfavunfav) and Share (ACTION_SEND, counted through newsshare). filter() searches the copy
 * taken at construction and swaps the list for no_heading when nothing matches.
 */
public class Exclusive_headlines_Adapter extends RecyclerView.Adapter<Exclusive_headlines_Adapter.MyViewHolder> implements Filterable {
    Activity activity;
    private ArrayList<Excusive> arrayList = new ArrayList<>();
    private ArrayList<Excusive> arraylist_;
    ImageView image_set_news;
    RecyclerView recyclerView;
    LinearLayout no_heading;

    /**
     * The caller's list is kept by reference, so filter() clears and refills that same list.
     */
    public Exclusive_headlines_Adapter(ArrayList<Excusive> arrayList, Activity activity, ImageView image_set_news,
                                       RecyclerView recyclerView, LinearLayout no_heading) {
        this.arrayList = arrayList;
        this.activity = activity;
        this.image_set_news = image_set_news;
        this.recyclerView = recyclerView;
        this.no_heading = no_heading;
        this.arraylist_ = new ArrayList<>();
        this.arraylist_.addAll(arrayList);
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Case-insensitive substring search over title, text, date, place and country. An empty
     * string restores every headline.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        arrayList.clear();
        if (charText.length() == 0) {
            arrayList.addAll(arraylist_);
        } else {
            for (Excusive wp : arraylist_) {
                if (wp.getTitle().toLowerCase(Locale.getDefault()).contains(charText) ||
                        wp.getContent().toLowerCase(Locale.getDefault()).contains(charText) ||
                        wp.getPublishDate().toLowerCase(Locale.getDefault()).contains(charText) ||
                        wp.getLocation().toLowerCase(Locale.getDefault()).contains(charText) ||
                        wp.getCountry().toLowerCase(Locale.getDefault()).contains(charText)) {
                    arrayList.add(wp);
                }
            }
        }
        if (arrayList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            no_heading.setVisibility(View.GONE);
        } else {
            no_heading.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_adp_view, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int listPosition) {
        final Excusive news = arrayList.get(listPosition);
        holder.tv_title.setText(news.getTitle());
        holder.tv_date.setText((news.getPublishDate() + " " + news.getPublishTime()).trim());
        String place = news.getLocation();
        if (!news.getCountry().equalsIgnoreCase("")) {
            place = place.equalsIgnoreCase("") ? news.getCountry() : place + ", " + news.getCountry();
        }
        holder.tv_location.setText(place);
        holder.tv_location.setVisibility(place.equalsIgnoreCase("") ? View.GONE : View.VISIBLE);
        holder.tv_content.setText(news.getContent());

        // The screen prefixes the host to every ImagePath, so a headline without a picture ends
        // in "/" (or in "null").
        final String image = news.getImagePath();
        if (!image.endsWith("/") && !image.endsWith("null")) {
            holder.img_news.setVisibility(View.VISIBLE);
            Picasso.with(activity).load(image).placeholder(R.drawable.home_no_exclusive)
                    .error(R.drawable.home_no_exclusive).into(holder.img_news);
            holder.img_news.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ImageOpen(activity).showDiag(image_set_news, image);
                }
            });
        } else {
            holder.img_news.setVisibility(View.GONE);
        }

        holder.img_fav.setImageResource(isFavorite(news.getIsFavorite()) ? R.drawable.fav_filled : R.drawable.news_favorite);
        holder.img_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String IsFavorite = isFavorite(news.getIsFavorite()) ? "false" : "true";
                Map<String, String> params = new HashMap<String, String>();
                params.put("HeadlineId", "" + news.getHeadlineId());
                params.put("IsFavorite", IsFavorite);
                AdapterRequest.SEND_SERVER(activity, Const.URL_newsFAV_UNFAV, params, new AdapterRequest.Success() {
                    @Override
                    public void done(JSONObject response) {
                        news.setIsFavorite(IsFavorite);
                        notifyDataSetChanged();
                    }
                });
            }
        });

        holder.tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = news.getTitle() + "\n\n" + news.getContent() + "\n\nShare Link: " + news.getShareLink()
                        + news.getEncryptedHeadlineId() + "\n\nApp Link: " + Const.APP_DOWNLOAD;
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                activity.startActivityForResult(sendIntent, 1);
                Map<String, String> params = new HashMap<String, String>();
                params.put("HeadlineId", "" + news.getHeadlineId());
                AdapterRequest.SEND_SERVER(activity, Const.URL_Sharenewscount, params, null);
            }
        });
    }

    static boolean isFavorite(String IsFavorite) {
        return IsFavorite.equalsIgnoreCase("true") || IsFavorite.equalsIgnoreCase("1");
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_date, tv_location, tv_content, tv_share;
        ImageView img_news, img_fav;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_location = (TextView) itemView.findViewById(R.id.tv_location);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_share = (TextView) itemView.findViewById(R.id.tv_share);
            img_news = (ImageView) itemView.findViewById(R.id.img_news);
            img_fav = (ImageView) itemView.findViewById(R.id.img_fav);
        }
    }
}
