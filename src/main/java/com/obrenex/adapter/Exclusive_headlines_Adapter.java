package com.obrenex.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.obrenex.Setter_Getter.Excusive;
import com.obrenex.common.Const;

import java.util.ArrayList;

/**
 * News headline rows (NewsRowsAdapter): favourite through newsfavunfav, shares counted through
 * newsshare, HeadlineId posted; the place ends in the county; every image enlarges on a tap.
 */
public class Exclusive_headlines_Adapter extends NewsRowsAdapter<Excusive> {

    public Exclusive_headlines_Adapter(ArrayList<Excusive> arrayList, Activity activity, ImageView image_set_news,
                                       RecyclerView recyclerView, LinearLayout no_heading) {
        super(arrayList, activity, image_set_news, recyclerView, no_heading, Const.URL_newsFAV_UNFAV,
                Const.URL_Sharenewscount, "HeadlineId");
    }

    @Override
    String id(Excusive item) {
        return item.getHeadlineId();
    }

    @Override
    String encryptedId(Excusive item) {
        return item.getEncryptedHeadlineId();
    }

    @Override
    String region(Excusive item) {
        return item.getCounty();
    }

    @Override
    boolean zoom(Excusive item) {
        return true;
    }
}
