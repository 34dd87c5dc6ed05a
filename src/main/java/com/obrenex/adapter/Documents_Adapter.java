/*
 * Binds Document items to rows of name and thumbnail, and turns a row tap into a launch of one of
 * two viewer screens. onBindViewHolder reads the item at each position, passes its thumbnail path
 * to set_thumb for a Picasso load, and attaches a listener that calls open_document with the
 * item's id, name and link. Both helpers are static and use only their arguments. open_document
 * chooses the screen from the link text alone and sends the same three extras either way.
 */
package com.obrenex.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrenex.R;
import com.obrenex.Setter_Getter.Document;
import com.obrenex.activity.Documents_Details_Activity;
import com.obrenex.activity.ShowPdf;
import com.obrenex.base.BaseActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Document rows: thumbnail and name. A tap opens a PDF in ShowPdf (TYPE "DOC", which records a
 * documentviewinsert) and any other file in Documents_Details_Activity.
 */
public class Documents_Adapter extends RecyclerView.Adapter<Documents_Adapter.MyViewHolder> {
    /**
     * Used for Picasso loads and for starting the viewer screen; baseActivity is used only for the
     * transition animation.
     */
    Activity activity;
    BaseActivity baseActivity;
    /**
     * The initial empty list is replaced in the constructor, which keeps the caller's list by
     * reference.
     */
    private ArrayList<Document> arrayList = new ArrayList<>();

    public Documents_Adapter(ArrayList<Document> arrayList, Activity activity, BaseActivity baseActivity) {
        this.arrayList = arrayList;
        this.activity = activity;
        this.baseActivity = baseActivity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.document_adp_view, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int listPosition) {
        // Final so the click listener captures this row's item and not whatever the holder shows
        // after recycling.
        final Document document = arrayList.get(listPosition);
        holder.tv_doc_name.setText(document.getDocumentName());
        set_thumb(activity, holder.img_thumb, document.getThumbnailPath());
        holder.ln_document.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open_document(activity, baseActivity, document.getDocumentId(), document.getDocumentName(), document.getDocumentPath());
            }
        });
    }

    /**
     * Paths without a scheme get "https://", as the viewers do with LINK.
     */
    static void set_thumb(Activity activity, ImageView img_thumb, String ThumbnailPath) {
        // The check ignores case, so "NULL" also counts as no thumbnail and the placeholder is
        // shown.
        if (!ThumbnailPath.equalsIgnoreCase("") && !ThumbnailPath.equalsIgnoreCase("null")) {
            if (!ThumbnailPath.contains("https://") && !ThumbnailPath.contains("http://")) {
                ThumbnailPath = "https://" + ThumbnailPath;
            }
            Picasso.with(activity).load(ThumbnailPath).placeholder(R.drawable.home_no_exclusive)
                    .error(R.drawable.home_no_exclusive).into(img_thumb);
        } else {
            // A recycled row may still have a load pending for an earlier item; cancelling it
            // stops that image from replacing the placeholder set next.
            Picasso.with(activity).cancelRequest(img_thumb);
            img_thumb.setImageResource(R.drawable.home_no_exclusive);
        }
    }

    /**
     * Both viewers read DocumentId, DOC_NAME and LINK; ShowPdf also reads TYPE.
     */
    static void open_document(Activity activity, BaseActivity baseActivity, String DocumentId, String DOC_NAME, String LINK) {
        Intent intent;
        // The lower-cased substring test sends "File.PDF" and "a.pdf?x=1" to ShowPdf; a link
        // without ".pdf" anywhere goes to the details screen.
        if (LINK.toLowerCase().contains(".pdf")) {
            intent = new Intent(activity, ShowPdf.class);
            intent.putExtra("TYPE", "DOC");
        } else {
            intent = new Intent(activity, Documents_Details_Activity.class);
        }
        intent.putExtra("DocumentId", DocumentId);
        intent.putExtra("DOC_NAME", DOC_NAME);
        intent.putExtra("LINK", LINK);
        activity.startActivity(intent);
        // Called right after startActivity so the fade applies to this transition.
        baseActivity.overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ln_document;
        ImageView img_thumb;
        TextView tv_doc_name;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused on every bind.
            ln_document = (LinearLayout) itemView.findViewById(R.id.ln_document);
            img_thumb = (ImageView) itemView.findViewById(R.id.img_thumb);
            tv_doc_name = (TextView) itemView.findViewById(R.id.tv_doc_name);
        }
    }
}
