package com.obrenex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrenex.R;
import com.obrenex.adapter.LocalAdapter;
import com.obrenex.base.BaseActivity;
import com.obrenex.common.Shaved_shared_preferences;
import com.obrenex.database.DateSet;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Picks the local areas for the directory filter. The areas are the stored states of the user's
 * country (all stored states when none matches). LocalAdapter writes each toggle straight into
 * Search_Filter_Activity.TempSelectedLocal_ArrayList, which that screen counts on resume.
 */
public class FilterLocal extends BaseActivity {

    ImageView menu_back;
    RecyclerView rec_local;
    LocalAdapter localAdapter;
    ArrayList<String> local_arrayList;
    ArrayList<String> selectedLocal_arrayList;
    Shaved_shared_preferences shaved_shared_preferences;
    DateSet dateSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_local);
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        dateSet = new DateSet(getApplicationContext());

        menu_back = (ImageView) findViewById(R.id.menu_back);
        menu_back.setOnClickListener(this);
        rec_local = (RecyclerView) findViewById(R.id.rec_local);
        rec_local.setLayoutManager(new LinearLayoutManager(this));

        // The table holds one row per (country, state), so names are de-duplicated in order.
        ArrayList<String> states = dateSet.getState(shaved_shared_preferences.get_CountryId());
        if (states.size() == 0) {
            states = dateSet.STATE();
        }
        local_arrayList = new ArrayList<>(new LinkedHashSet<>(states));
        // A copy: the adapter adds each toggle to this list and to the shared list itself.
        selectedLocal_arrayList = new ArrayList<>(Search_Filter_Activity.TempSelectedLocal_ArrayList);
        localAdapter = new LocalAdapter(this, local_arrayList, selectedLocal_arrayList);
        rec_local.setAdapter(localAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_back:
                onBackPressed();
                break;
        }
    }
}
