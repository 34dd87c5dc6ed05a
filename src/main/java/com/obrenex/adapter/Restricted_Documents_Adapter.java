/*
 * Binds each Restricted item to a row built from restricted_document_adp_view and makes that row
 * tappable. The list passed to the constructor is held, not rebuilt here, and getItemCount and
 * onBindViewHolder read it directly, so changes to it show only after the adapter is notified. A
 * tap sends the DocumentId to Const.URL_ViewRes_documents and then, without waiting for a reply,
 * passes the document to Documents_Adapter.open_document together with the BaseActivity given to
 * the constructor.
 */
package com.obrenex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrenex.R;
import com.obrenex.Setter_Getter.Restricted;
import com.obrenex.base.BaseActivity;
import com.obrenex.common.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Restricted document rows: thumbnail, name, and who last modified it and when. A tap records the
 * view (restricteddocviewinsert) and opens the document as Documents_Adapter does.
 */
public class Restricted_Documents_Adapter extends RecyclerView.Adapter<Restricted_Documents_Adapter.MyViewHolder> {
    Activity activity;
    BaseActivity baseActivity;
    private ArrayList<Restricted> arrayList = new ArrayList<>();

    public Restricted_Documents_Adapter(ArrayList<Restricted> arrayList, Activity activity, BaseActivity baseActivity) {
        this.arrayList = arrayList;
        this.activity = activity;
        this.baseActivity = baseActivity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.restricted_document_adp_view, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int listPosition) {
        // The item is final so the click listener below captures the item of this bind; a recycled
        // holder gets a new listener on its next bind.
        final Restricted document = arrayList.get(listPosition);
        holder.tv_doc_name.setText(document.getDocumentName());
        // Modifier and date are joined with one space, and trim drops that space when a part is
        // empty: a modifier of "Admin" with an empty date shows "Admin", not "Admin ".
        holder.tv_modified.setText((document.getModifiedBy() + " " + document.getModifiedByDate()).trim());
        Documents_Adapter.set_thumb(activity, holder.img_thumb, document.getThumbnailPath());
        holder.ln_document.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("DocumentId", "" + document.getDocumentId());
                // No success handler is passed, so nothing here reads the reply to this view
                // record, and the document opens on the next line whatever the request's outcome.
                AdapterRequest.SEND_SERVER(activity, Const.URL_ViewRes_documents, params, null);
                Documents_Adapter.open_document(activity, baseActivity, document.getDocumentId(), document.getDocumentName(), document.getDocumentPath());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ln_document;
        ImageView img_thumb;
        TextView tv_doc_name, tv_modified;

        public MyViewHolder(View itemView) {
            super(itemView);
            ln_document = (LinearLayout) itemView.findViewById(R.id.ln_document);
            img_thumb = (ImageView) itemView.findViewById(R.id.img_thumb);
            tv_doc_name = (TextView) itemView.findViewById(R.id.tv_doc_name);
            tv_modified = (TextView) itemView.findViewById(R.id.tv_modified);
        }
    }
}
