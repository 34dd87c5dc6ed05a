/*
 * Fetches member benefits from Const.URL_Getmemberbenefits, fills benefits_list and shows it
 * through a Members_benifits_Adapter, or shows ln_empty_benefits when there are none. The search
 * field filters through that adapter. The adapter exists only after a load has returned at least
 * one benefit, so typing earlier has no effect. Every path through the request ends in
 * no_benefits, and the last callback closes the progress dialog opened before the request.
 */
package com.obrenex.menu_fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrenex.App.AppController;
import com.obrenex.R;
import com.obrenex.Setter_Getter.MemberBenefits;
import com.obrenex.adapter.AdapterRequest;
import com.obrenex.adapter.Members_benifits_Adapter;
import com.obrenex.base.BaseFragment;
import com.obrenex.common.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "Benefits": the member benefits, searchable. Opening and sharing a benefit is done by
 * Members_benifits_Adapter.
 */
public class Lpp extends BaseFragment {

    EditText search;
    RecyclerView rec_benefits;
    LinearLayout ln_empty_benefits;
    ArrayList<MemberBenefits> benefits_list;
    Members_benifits_Adapter benifits_adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_lpp, container, false);

        // The list is created before the load so no_benefits, which also runs when offline, can
        // read its size.
        benefits_list = new ArrayList<>();
        ln_empty_benefits = (LinearLayout) view.findViewById(R.id.ln_empty_benefits);
        rec_benefits = (RecyclerView) view.findViewById(R.id.rec_benefits);
        rec_benefits.setLayoutManager(new LinearLayoutManager(getActivity()));
        search = (EditText) view.findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // An empty text restores the whole list.
                if (benifits_adapter != null) {
                    // The text is lower-cased with the device locale before it reaches the
                    // adapter's filter, so "Dental" and "dental" give the same query.
                    benifits_adapter.filter(search.getText().toString().toLowerCase(Locale.getDefault()));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // When offline, no request is made: the empty view is shown and a toast explains why.
        if (AppController.getInstance().isOnline()) {
            GET_BENEFITS();
        } else {
            no_benefits();
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        return view;
    }

    private void no_benefits() {
        if (benefits_list.size() > 0) {
            ln_empty_benefits.setVisibility(View.GONE);
            rec_benefits.setVisibility(View.VISIBLE);
            // A new adapter is built for each non-empty load, and it becomes the one the search
            // field filters.
            benifits_adapter = new Members_benifits_Adapter(benefits_list, getActivity());
            rec_benefits.setAdapter(benifits_adapter);
        } else {
            rec_benefits.setVisibility(View.GONE);
            ln_empty_benefits.setVisibility(View.VISIBLE);
        }
    }

    private void GET_BENEFITS() {
        baseActivity.startProgressDialog();
        AdapterRequest.SEND_SERVER(baseActivity, Const.URL_Getmemberbenefits, new HashMap<String, String>(), new AdapterRequest.Success() {
            @Override
            public void done(JSONObject jObj) throws JSONException {
                // The list is cleared so a reload replaces it. Without a MemberBenefits key the
                // list stays empty and the empty view is shown.
                benefits_list.clear();
                if (jObj.has("MemberBenefits")) {
                    JSONArray jsonArray = jObj.getJSONArray("MemberBenefits");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Seven fields are passed in constructor order, each an empty string if
                        // the entry lacks it.
                        benefits_list.add(new MemberBenefits(jsonObject.optString("MemberBenefitId"),
                                jsonObject.optString("EncryptedMemberBenefitId"),
                                jsonObject.optString("Title"),
                                jsonObject.optString("Description"),
                                jsonObject.optString("AddedBy"),
                                jsonObject.optString("AddedByDate"),
                                jsonObject.optString("ShareLink")));
                    }
                }
                no_benefits();
            }
        }, new Runnable() {
            @Override
            public void run() {
                // This callback is given after the success handler and only re-applies the current
                // list to the views, so the empty view stays up if nothing was loaded.
                no_benefits();
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Closes the dialog opened by startProgressDialog at the start of GET_BENEFITS.
                baseActivity.stopProgressDialog();
            }
        });
    }
}
