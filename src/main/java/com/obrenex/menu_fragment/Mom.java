/*
 * Loads minutes of meeting from Const.URL_GetMin_documents into three parallel lists, one each for
 * ids, titles and paths, and shows the titles in a plain ListView. A row tap reads the same
 * position from all three lists to build the ShowPdf intent, so the lists must be filled and
 * cleared together to keep their indexes aligned. no_mom switches between the list and the empty
 * view, and the last SEND_SERVER callback closes the progress dialog.
 */
package com.obrenex.menu_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.activity.ShowPdf;
import com.obrenex.adapter.AdapterRequest;
import com.obrenex.base.BaseFragment;
import com.obrenex.common.Const;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "Minutes of Meeting": the list of minutes by title. A tap opens the document at its
 * DocumentPath (a link, as getdocuments gives) in ShowPdf with TYPE "MOM", so ShowPdf records the
 * view through momviewinsert with the id as MOMId.
 */
public class Mom extends BaseFragment {

    ListView list_mom;
    LinearLayout ln_empty_mom;
    /**
     * Index i of each list belongs to the same meeting; only mom_titles is shown on screen.
     */
    ArrayList<String> mom_ids, mom_titles, mom_paths;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_mom, container, false);

        mom_ids = new ArrayList<>();
        mom_titles = new ArrayList<>();
        mom_paths = new ArrayList<>();
        ln_empty_mom = (LinearLayout) view.findViewById(R.id.ln_empty_mom);
        list_mom = (ListView) view.findViewById(R.id.list_mom);
        list_mom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), ShowPdf.class);
                // position indexes the parallel lists directly, because the ArrayAdapter is built
                // over mom_titles in the same order.
                intent.putExtra("DocumentId", mom_ids.get(position));
                intent.putExtra("DOC_NAME", mom_titles.get(position));
                intent.putExtra("LINK", mom_paths.get(position));
                intent.putExtra("TYPE", "MOM");
                startActivity(intent);
                // This is called after startActivity so the fade applies to the switch into
                // ShowPdf.
                baseActivity.overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
            }
        });

        if (AppController.getInstance().isOnline()) {
            GET_MOM();
        } else {
            no_mom();
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        return view;
    }

    private void no_mom() {
        // Only mom_titles is checked for size. The other lists have the same length because done
        // adds to all three on each pass.
        if (mom_titles.size() > 0) {
            ln_empty_mom.setVisibility(View.GONE);
            list_mom.setVisibility(View.VISIBLE);
            // Each title is shown in tv_mom_name of mom_list_item, and a new ArrayAdapter is set
            // on each non-empty load.
            list_mom.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.mom_list_item, R.id.tv_mom_name, mom_titles));
        } else {
            list_mom.setVisibility(View.GONE);
            ln_empty_mom.setVisibility(View.VISIBLE);
        }
    }

    private void GET_MOM() {
        baseActivity.startProgressDialog();
        AdapterRequest.SEND_SERVER(baseActivity, Const.URL_GetMin_documents, new HashMap<String, String>(), new AdapterRequest.Success() {
            @Override
            public void done(JSONObject jObj) throws JSONException {
                // All three lists are cleared together so a reload neither duplicates rows nor
                // shifts ids against titles.
                mom_ids.clear();
                mom_titles.clear();
                mom_paths.clear();
                if (jObj.has("MinutesOfMeeting")) {
                    JSONArray jsonArray = jObj.getJSONArray("MinutesOfMeeting");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // optString gives "" for a missing field, so every entry still adds one
                        // element to each list and the indexes stay aligned.
                        mom_ids.add(jsonObject.optString("MOMId"));
                        mom_titles.add(jsonObject.optString("Title"));
                        mom_paths.add(jsonObject.optString("DocumentPath"));
                    }
                }
                no_mom();
            }
        }, new Runnable() {
            @Override
            public void run() {
                no_mom();
            }
        }, new Runnable() {
            @Override
            public void run() {
                baseActivity.stopProgressDialog();
            }
        });
    }
}
