/*
 * Lists events as tappable rows, narrows them by a search string, and opens
 * Events_Details_Activity for a tapped event. The constructor shares the caller's list as the
 * shown list and keeps a copy, arraylist_, as the full set. filter() rebuilds the shown list from
 * that copy and triggers a redraw. getView() builds each row afresh from the shown list.
 */
package com.obrenex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenex.R;
import com.obrenex.Setter_Getter.Events;
import com.obrenex.activity.Events_Details_Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class Events_Adapter extends BaseAdapter implements Filterable {
    Context context;
    private ArrayList<Events> arrayList = new ArrayList<Events>();
    /**
     * context is still null when this runs, so activity stays null until the constructor sets it.
     * getView() depends on the constructor having done so.
     */
    Activity activity = (Activity) context;


    public Events_Adapter(ArrayList<Events> arrayList, Activity activity) {

        // The list is held by reference, so filtering mutates the list the caller passed in.
        this.arrayList = arrayList;
        this.activity = activity;
        // This snapshot is the source for every filter call; later additions to the caller's list
        // are lost on the next filter().
        arraylist_ = new ArrayList<Events>();
        arraylist_.addAll(arrayList);

    }

    private ArrayList<Events> arraylist_;

    /**
     * Case-insensitive substring search in the default locale over six fields, any one of which
     * may match. For example, "7 pm" keeps an event whose time text contains "7 PM". Passing ""
     * lists every snapshot event again. A null query or a null field reached before a match
     * throws.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        arrayList.clear();
        if (charText.length() == 0) {
            arrayList.addAll(arraylist_);
        } else {
            for (Events event : arraylist_) {
                if (event.getTitle().toLowerCase(Locale.getDefault()).contains(charText) ||
                        event.getContent().toLowerCase(Locale.getDefault()).contains(charText) ||
                        event.getEventDate().toLowerCase(Locale.getDefault()).contains(charText) ||
                        event.getEventTime().toLowerCase(Locale.getDefault()).contains(charText) ||
                        event.getLocation().toLowerCase(Locale.getDefault()).contains(charText) ||
                        event.getInvitationType().toLowerCase(Locale.getDefault()).contains(charText)) {
                    arrayList.add(event);
                }
            }
        }
        // Needed so the list view re-reads getCount() and the rows after the in-place change.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int listPosition, View view, ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (view == null) {
            // A recycled view is resent with null, so each row is inflated anew here, without a
            // parent's layout parameters.
            View vi = mInflater.inflate(R.layout.events_adp, null);

            final LinearLayout linear_event = (LinearLayout) vi.findViewById(R.id.linear_event);
            final TextView tv_event_title = (TextView) vi.findViewById(R.id.tv_event_title);
            final TextView date = (TextView) vi.findViewById(R.id.date);
            final TextView time = (TextView) vi.findViewById(R.id.time);
            final TextView invite = (TextView) vi.findViewById(R.id.invite);
            final TextView event_location = (TextView) vi.findViewById(R.id.event_location);

            final TextView day_left = (TextView) vi.findViewById(R.id.day_left);
            final TextView dayleft = (TextView) vi.findViewById(R.id.dayleft);

            String arrayText = arrayList.get(listPosition).getTitle();


            // Uppercases only the first character, so "meetup" becomes "Meetup". Empty titles keep
            // the layout's text.
            if (!arrayText.equalsIgnoreCase("")) {
                if (arrayText.length() > 1) {

                    String name = arrayText.substring(0, 1).toUpperCase() + arrayText.substring(1);
                    tv_event_title.setText(name);
                } else {
                    tv_event_title.setText(arrayText);
                }
            }
            date.setText("" + arrayList.get(listPosition).getEventDate());
            time.setText("" + arrayList.get(listPosition).getEventTime());
            invite.setText("" + arrayList.get(listPosition).getInvitationType());
            event_location.setText("" + arrayList.get(listPosition).getLocation());
            String day_left_str = arrayList.get(listPosition).getEventDayLeft();
            Log.e("data_events", arrayText + "---" + day_left_str);

            // Exactly "0" means "Today" with the count hidden; any other string, such as "3", is
            // shown with "Days Left".
            if (day_left_str.equalsIgnoreCase("0")) {
                dayleft.setText("Today");
                day_left.setVisibility(View.GONE);
                dayleft.setVisibility(View.VISIBLE);
            } else {
                dayleft.setText("Days Left");
                day_left.setText(day_left_str);
                day_left.setVisibility(View.VISIBLE);
                dayleft.setVisibility(View.VISIBLE);
            }
            linear_event.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (arrayList.size() > 0) {

                        Intent myIntent = new Intent(activity, Events_Details_Activity.class);
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The detail screen receives the event id under "ID" and the event alone
                        // in a serialized one-element list under "arrayList".
                        myIntent.putExtra("ID", arrayList.get(listPosition).getEventId());
                        myIntent.putExtra("arrayList", new ArrayList<Events>(Arrays.asList(arrayList.get(listPosition))));

                        activity.startActivity(myIntent);
                        // Must follow startActivity to apply the fade to this transition.
                        activity.overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);


                    }
                }
            });

            view = vi;

        } else {
            // A recycled row still shows, and opens, the event it was built for: build this one anew.
            view = getView(listPosition, null, parent);
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        return null;
    }
}
