package com.obrenex.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.adapter.News_Adapter;

import java.util.ArrayList;

/**
 * Lists favourite news items vertically in rec_news_fav.
 */
public class News_Fav_Activity extends AppCompatActivity {
    ArrayList<String> documents_lists;
    RecyclerView rec_news_fav;
    News_Adapter news_fav_adapter;
    LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news__fav_);
        initilize();
    }

    private void initilize() {
        documents_lists = new ArrayList<String>();
        documents_lists.clear();
        documents_lists.add("Consectetur adipiscing elitadipi");
        documents_lists.add("Consectetur adipiscing elitadipi");
        documents_lists.add("Consectetur adipiscing elitadipi");
        documents_lists.add("Consectetur adipiscing elitadipi");

        rec_news_fav = findViewById(R.id.rec_news_fav);
        // The layout manager must be attached before the RecyclerView can lay out any rows. Items
        // stack top to bottom.
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rec_news_fav.setLayoutManager(layoutManager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on first creation, so the keyboard is also hidden when
        // returning from another screen.
        AppController.getInstance().hideKeyboard(this);
    }
}
