/*
 * Shows inbox messages, runs a local text search, and sends open, detail, share and delete
 * requests for a tapped message. Two lists are kept: arrayList, the caller's list that rows bind
 * from, and arraylist_, a copy made at construction from which filter() rebuilds arrayList and
 * from which delete also removes. Each request goes through AdapterRequest.SEND_SERVER with the
 * single MessageId parameter built by params(), and answers that carry MessageCount update the
 * stored unread count through set_count. empty_screen() switches between the list and the empty
 * view after filtering and after a delete.
 */
package com.obrenex.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrenex.R;
import com.obrenex.Setter_Getter.Inbox_Lists;
import com.obrenex.common.Const;
import com.obrenex.common.Shaved_shared_preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inbox message rows, unread ones drawn grey. A tap marks the message opened (openinboxmessage)
 * and shows it from getmessagedetail; Share sends it by ACTION_SEND and counts it through
 * messageshare; Delete asks, then removes it through messagedelete. filter() swaps msg_linear
 * for ln_empty_events when nothing matches.
 */
public class Inbox_Adapter extends RecyclerView.Adapter<Inbox_Adapter.MyViewHolder> implements Filterable {
    /**
     * Used for colours, dialogs, the share intent and every request.
     */
    Activity activity;
    private ArrayList<Inbox_Lists> arrayList = new ArrayList<>();
    /**
     * The search source; it holds the same message objects as arrayList, so marking one opened
     * shows in both lists.
     */
    private ArrayList<Inbox_Lists> arraylist_;
    /**
     * Changed only by empty_screen().
     */
    LinearLayout msg_linear, ln_empty_events;

    /**
     * The caller's list is kept by reference, so filter() and delete change that same list.
     */
    public Inbox_Adapter(ArrayList<Inbox_Lists> arrayList, Activity activity, LinearLayout msg_linear,
                         LinearLayout ln_empty_events, RecyclerView recyclerView) {
        this.arrayList = arrayList;
        this.activity = activity;
        this.msg_linear = msg_linear;
        this.ln_empty_events = ln_empty_events;
        // A shallow copy: the list is new but its Inbox_Lists objects are shared with the caller's
        // list.
        this.arraylist_ = new ArrayList<>();
        this.arraylist_.addAll(arrayList);
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Case-insensitive substring search over title, text, date and time. An empty string
     * restores every message.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // Cleared and refilled in place, so the caller's list also ends up holding only the
        // matches.
        arrayList.clear();
        if (charText.length() == 0) {
            arrayList.addAll(arraylist_);
        } else {
            // For example "Meet" is lower-cased to "meet" and matches a title "Team meeting"; a
            // message matching in several fields is still added once.
            for (Inbox_Lists wp : arraylist_) {
                if (wp.getTitle().toLowerCase(Locale.getDefault()).contains(charText) ||
                        wp.getContent().toLowerCase(Locale.getDefault()).contains(charText) ||
                        wp.getPublishedDate().toLowerCase(Locale.getDefault()).contains(charText) ||
                        wp.getPublishedTime().toLowerCase(Locale.getDefault()).contains(charText)) {
                    arrayList.add(wp);
                }
            }
        }
        // Run before notifyDataSetChanged so the empty view is already shown when no rows are
        // drawn.
        empty_screen();
        notifyDataSetChanged();
    }

    private void empty_screen() {
        if (arrayList.size() > 0) {
            msg_linear.setVisibility(View.VISIBLE);
            ln_empty_events.setVisibility(View.GONE);
        } else {
            ln_empty_events.setVisibility(View.VISIBLE);
            msg_linear.setVisibility(View.GONE);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inbox_adp_view, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int listPosition) {
        final Inbox_Lists message = arrayList.get(listPosition);
        holder.tv_title.setText(message.getTitle());
        // trim drops the joining space when the time is empty, so date "D" and time "" show as
        // "D".
        holder.tv_date.setText((message.getPublishedDate() + " " + message.getPublishedTime()).trim());
        holder.tv_content.setText(message.getContent());
        holder.ln_inbox.setBackgroundColor(activity.getResources().getColor(isOpen(message) ? R.color.white : R.color.light_grey));

        holder.ln_inbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an unread message sends the open request; the detail request below is sent
                // on every tap, and the two answers may arrive in either order.
                if (!isOpen(message)) {
                    AdapterRequest.SEND_SERVER(activity, Const.URL_Viewmessages, params(message), new AdapterRequest.Success() {
                        @Override
                        public void done(JSONObject response) throws JSONException {
                            // The flag changes only after the server answers, and
                            // notifyDataSetChanged then redraws the row white.
                            message.setIsOpen("true");
                            set_count(response);
                            notifyDataSetChanged();
                        }
                    });
                }
                AdapterRequest.SEND_SERVER(activity, Const.URL_GetmessagesDetails, params(message), new AdapterRequest.Success() {
                    @Override
                    public void done(JSONObject response) throws JSONException {
                        JSONObject detail = response.getJSONObject("MessageDetail");
                        // Each field missing from MessageDetail falls back to the value already in
                        // the list item through the optString default.
                        String date = detail.optString("PublishedDate", message.getPublishedDate()) + " "
                                + detail.optString("PublishedTime", message.getPublishedTime());
                        new AlertDialog.Builder(activity)
                                .setTitle(detail.optString("Title", message.getTitle()))
                                .setMessage(detail.optString("Content", message.getContent()) + "\n\n" + date.trim())
                                .setPositiveButton("OK", null)
                                .show();
                    }
                });
            }
        });

        holder.tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Inbox screen gets no share link from its answer; the line is left out then.
                String link = message.getShareLink() + message.getEncryptedMessageId();
                // The link is the share link joined to the encrypted id, so the line is dropped
                // only when both parts are empty.
                String text = message.getTitle() + "\n\n" + message.getContent() + (link.equals("") ? "" : "\n\nShare Link: " + link)
                        + "\n\nApp Link: " + Const.APP_DOWNLOAD;
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                activity.startActivityForResult(sendIntent, 1);
                // Sent right after the share chooser is started, not after the user finishes
                // sharing, and no callback is given for the answer.
                AdapterRequest.SEND_SERVER(activity, Const.URL_Sharemessages, params(message), null);
            }
        });

        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(activity)
                        .setMessage("Delete this message?")
                        .setNegativeButton("No", null)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The request is sent only after "Yes"; "No" closes the dialog and
                                // does nothing else.
                                AdapterRequest.SEND_SERVER(activity, Const.URL_Deletemessages, params(message), new AdapterRequest.Success() {
                                    @Override
                                    public void done(JSONObject response) throws JSONException {
                                        // Removed from both lists, so a later filter() does not
                                        // bring the message back from the copy.
                                        arrayList.remove(message);
                                        arraylist_.remove(message);
                                        set_count(response);
                                        empty_screen();
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                        })
                        .show();
            }
        });
    }

    static boolean isOpen(Inbox_Lists message) {
        // Case-insensitive "true" or "1" counts as opened; any other value, such as "0" or "",
        // counts as unread.
        return message.getIsOpen().equalsIgnoreCase("true") || message.getIsOpen().equalsIgnoreCase("1");
    }

    private Map<String, String> params(Inbox_Lists message) {
        Map<String, String> params = new HashMap<String, String>();
        // String concatenation turns the id into text.
        params.put("MessageId", "" + message.getMessageId());
        return params;
    }

    /**
     * The unread count the drawer shows, when the answer carries one.
     */
    private void set_count(JSONObject response) throws JSONException {
        // An answer without MessageCount leaves the stored count as it was.
        if (response.has("MessageCount")) {
            new Shaved_shared_preferences(activity).set_MessageCount("" + response.getString("MessageCount"));
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ln_inbox;
        TextView tv_title, tv_date, tv_content, tv_share, tv_delete;

        /**
         * Views are looked up once per holder and reused on every bind.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            ln_inbox = (LinearLayout) itemView.findViewById(R.id.ln_inbox);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_share = (TextView) itemView.findViewById(R.id.tv_share);
            tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
        }
    }
}
