package com.obrenex.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.obrenex.Setter_Getter.Excusive;

import java.util.ArrayList;

/**
 * The guest screen's news rows: the same rows, search, favourite and share as the signed-in
 * list, sent with the guest's stored FollowerId and SessionToken.
 */
public class SkipNewsAdpater extends Exclusive_headlines_Adapter {

    public SkipNewsAdpater(ArrayList<Excusive> arrayList, Activity activity, ImageView image_set_news,
                           RecyclerView recyclerView, LinearLayout no_heading) {
        super(arrayList, activity, image_set_news, recyclerView, no_heading);
    }
}
