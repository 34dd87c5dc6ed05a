/*
 * Generic RecyclerView adapter that binds any NewsRow subtype to a single row layout, with
 * subclasses supplying the id, encrypted id, region and zoom choice through four abstract hooks.
 * The constructor stores the caller's list plus a snapshot copy; filter() rebuilds the caller's
 * list from the snapshot and shows either recyclerView or no_items. onBindViewHolder builds the
 * place text, loads the image and wires the favourite toggle and share action. Their requests go
 * through AdapterRequest.SEND_SERVER to the URLs and id key the subclass constructor passed in.
 */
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
import com.obrenex.Setter_Getter.NewsRow;
import com.obrenex.common.Const;
import com.obrenex.common.ImageOpen;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * The rows that headlines (Exclusive_headlines_Adapter) and private news (News_Adapter) share:
 * title, date and time, place, image (tap to enlarge when zoom() allows), text, a favourite star
 * (posted to FavURL) and Share (ACTION_SEND, counted through ShareURL); both post the item's id()
 * under IdKey. filter() searches the copy taken at construction and swaps the list for no_items
 * when nothing matches.
 */
abstract class NewsRowsAdapter<T extends NewsRow> extends RecyclerView.Adapter<NewsRowsAdapter.MyViewHolder> implements Filterable {
    Activity activity;
    private ArrayList<T> arrayList = new ArrayList<>();
    private ArrayList<T> arraylist_;
    ImageView image_set_news;
    RecyclerView recyclerView;
    LinearLayout no_items;
    /**
     * Fixed by each subclass constructor and read by the favourite and share requests.
     */
    private final String FavURL, ShareURL, IdKey;

    /**
     * The caller's list is kept by reference, so filter() clears and refills that same list.
     */
    NewsRowsAdapter(ArrayList<T> arrayList, Activity activity, ImageView image_set_news,
                    RecyclerView recyclerView, LinearLayout no_items, String FavURL, String ShareURL, String IdKey) {
        this.arrayList = arrayList;
        this.activity = activity;
        this.image_set_news = image_set_news;
        this.recyclerView = recyclerView;
        this.no_items = no_items;
        this.FavURL = FavURL;
        this.ShareURL = ShareURL;
        this.IdKey = IdKey;
        // A shallow copy, so a favourite change made on a shown item is still present after a
        // later filter() refills from this list.
        this.arraylist_ = new ArrayList<>();
        this.arraylist_.addAll(arrayList);
    }

    /** The item's id, as the favourite and share requests post it. */
    abstract String id(T item);

    /** The item's encrypted id, which ends the share link. */
    abstract String encryptedId(T item);

    /** The part of the place after the location (the county). */
    abstract String region(T item);

    /** Whether a tap on the image opens it enlarged. */
    abstract boolean zoom(T item);

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Case-insensitive substring search over title, text, date, location and region(). An empty
     * string restores every item.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // Cleared and refilled in place, so the caller's list also ends up holding only the
        // matches.
        arrayList.clear();
        if (charText.length() == 0) {
            arrayList.addAll(arraylist_);
        } else {
            for (T wp : arraylist_) {
                // For example "north" matches a location "North Side"; an item matching in several
                // fields is still added once.
                if (wp.getTitle().toLowerCase(Locale.getDefault()).contains(charText) ||
                        wp.getContent().toLowerCase(Locale.getDefault()).contains(charText) ||
                        wp.getPublishDate().toLowerCase(Locale.getDefault()).contains(charText) ||
                        wp.getLocation().toLowerCase(Locale.getDefault()).contains(charText) ||
                        region(wp).toLowerCase(Locale.getDefault()).contains(charText)) {
                    arrayList.add(wp);
                }
            }
        }
        // The list and no_items swap visibility, so exactly one of them is shown after every
        // search.
        if (arrayList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            no_items.setVisibility(View.GONE);
        } else {
            no_items.setVisibility(View.VISIBLE);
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
        final T news = arrayList.get(listPosition);
        holder.tv_title.setText(news.getTitle());
        // trim drops the joining space when the time is empty.
        holder.tv_date.setText((news.getPublishDate() + " " + news.getPublishTime()).trim());
        String place = news.getLocation();
        // Location "L" and region "R" give "L, R"; an empty location gives "R"; an empty region
        // leaves "L".
        if (!region(news).equalsIgnoreCase("")) {
            place = place.equalsIgnoreCase("") ? region(news) : place + ", " + region(news);
        }
        holder.tv_location.setText(place);
        // Hidden when both the location and the region are empty.
        holder.tv_location.setVisibility(place.equalsIgnoreCase("") ? View.GONE : View.VISIBLE);
        holder.tv_content.setText(news.getContent());

        // The screen prefixes the host to every ImagePath, so an item without a picture ends in
        // "/" (or in "null").
        final String image = news.getImagePath();
        // Otherwise the view is hidden, so a click listener left on a recycled holder cannot be
        // tapped.
        if (!image.endsWith("/") && !image.endsWith("null")) {
            holder.img_news.setVisibility(View.VISIBLE);
            Picasso.with(activity).load(image).placeholder(R.drawable.home_no_exclusive)
                    .error(R.drawable.home_no_exclusive).into(holder.img_news);
            holder.img_news.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at tap time, so an item that does not allow zoom shows its image but
                    // does nothing on a tap.
                    if (zoom(news)) {
                        new ImageOpen(activity).showDiag(image_set_news, image);
                    }
                }
            });
        } else {
            holder.img_news.setVisibility(View.GONE);
        }

        holder.img_fav.setImageResource(isFavorite(news.getIsFavorite()) ? R.drawable.fav_filled : R.drawable.news_favorite);
        holder.img_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value sent is the opposite of the current one: "1" or "true" sends "false",
                // anything else sends "true".
                final String IsFavorite = isFavorite(news.getIsFavorite()) ? "false" : "true";
                Map<String, String> params = new HashMap<String, String>();
                params.put(IdKey, "" + id(news));
                params.put("IsFavorite", IsFavorite);
                AdapterRequest.SEND_SERVER(activity, FavURL, params, new AdapterRequest.Success() {
                    @Override
                    public void done(JSONObject response) {
                        // The star changes only after the server answers, so two quick taps before
                        // the answer both send the same value.
                        news.setIsFavorite(IsFavorite);
                        notifyDataSetChanged();
                    }
                });
            }
        });

        holder.tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the inbox, the share line is always added, even when the link is empty.
                String message = news.getTitle() + "\n\n" + news.getContent() + "\n\nShare Link: " + news.getShareLink()
                        + encryptedId(news) + "\n\nApp Link: " + Const.APP_DOWNLOAD;
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                activity.startActivityForResult(sendIntent, 1);
                Map<String, String> params = new HashMap<String, String>();
                params.put(IdKey, "" + id(news));
                // Sent as soon as the chooser is started, with no callback for the answer.
                AdapterRequest.SEND_SERVER(activity, ShareURL, params, null);
            }
        });
    }

    static boolean isFavorite(String IsFavorite) {
        // Case-insensitive "true" or "1" counts as a favourite; any other value counts as not a
        // favourite.
        return IsFavorite.equalsIgnoreCase("true") || IsFavorite.equalsIgnoreCase("1");
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_date, tv_location, tv_content, tv_share;
        ImageView img_news, img_fav;

        /**
         * Views are looked up once per holder and reused on every bind.
         */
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
