package com.obrenex.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.obrenex.Setter_Getter.News;
import com.obrenex.common.Const;

import java.util.ArrayList;

/**
 * Private news rows (NewsRowsAdapter): favourite through privatenewsfavunfav, shares counted
 * through privatenewsshare, NewsId posted; the place ends in the county; the image enlarges on a
 * tap only when the item allows zoom.
 */
public class News_Adapter extends NewsRowsAdapter<News> {

    public News_Adapter(ArrayList<News> arrayList, Activity activity, ImageView image_set_news,
                        RecyclerView recyclerView, LinearLayout no_news) {
        super(arrayList, activity, image_set_news, recyclerView, no_news, Const.URL_privatenewsFAV_UNFAV,
                Const.URL_Shareprivatenewscount, "NewsId");
    }

    @Override
    String id(News item) {
        return item.getNewsId();
    }

    @Override
    String encryptedId(News item) {
        return item.getEncryptedNewsId();
    }

    @Override
    String region(News item) {
        return item.getCounty();
    }

    @Override
    boolean zoom(News item) {
        return item.isZoom();
    }
}
