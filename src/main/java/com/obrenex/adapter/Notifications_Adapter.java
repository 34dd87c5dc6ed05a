/*
 * Binds notification rows into a RecyclerView and turns a tap into navigation. Each bind reads the
 * encrypted user id and session token from shared preferences into fields that the click listener
 * reads later. A tap saves the type id and a push flag, calls
 * Notifications_Fragment.READ_NOTIFICATION, then picks a destination activity by substring tests
 * on the lower-cased type. It starts that activity and finishes the current one with a fade
 * transition. Two helpers split a timestamp string into a formatted date part and time part.
 */
package com.obrenex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obrenex.R;
import com.obrenex.Setter_Getter.Notifications;
import com.obrenex.bottom_fragment.Notifications_Fragment;
import com.obrenex.common.Shaved_shared_preferences;
import com.obrenex.notifications.EventsNotifications;
import com.obrenex.notifications.ExculsiveNotification;
import com.obrenex.notifications.MessageNotification;
import com.obrenex.notifications.NewsNotification;
import com.obrenex.startscreen.DashBoard;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * RecyclerView adapter for notification rows. Tapping a row stores the push id and flag, marks it
 * read, then opens a screen chosen by notification type.
 */
public class Notifications_Adapter extends RecyclerView.Adapter<Notifications_Adapter.MyViewHolder> implements Filterable {
    /**
     * Same list object the caller passed in, so rows and the count follow the caller's later
     * changes once the adapter is notified.
     */
    private ArrayList<Notifications> arrayList = new ArrayList<>();
    Context context;
    Shaved_shared_preferences shaved_shared_preferences;

    /**
     * context is still null when field initializers run, so activity starts as null until the
     * constructor assigns the passed activity, which every bind and tap then uses.
     */
    Activity activity = (Activity) context;
    /**
     * Shared by all rows and overwritten on every bind, so a tap sees the values from the most
     * recent bind, not necessarily from its own row's bind.
     */
    String EncryptedSessionToken = "", EncryptedUserId = "";

    /**
     * Separate list filled with the elements present at construction; adding to or removing from
     * arrayList later does not change it.
     */
    private ArrayList<Notifications> arraylist_;

    public Notifications_Adapter(ArrayList<Notifications> arrayList, Activity activity) {
        this.arrayList = arrayList;
        this.activity = activity;
        arraylist_ = new ArrayList<>();
        arraylist_.addAll(arrayList);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notifications_adp_view, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int listPosition) {
        // Preferences are re-read on every bind, so a login or logout between binds is picked up
        // the next time any row is bound.
        shaved_shared_preferences = new Shaved_shared_preferences(activity);
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();

        LinearLayout view_noti = holder.view_noti;
        TextView tv_title = holder.tv_title;
        TextView tv_date = holder.tv_date;
        TextView tv_msg = holder.tv_msg;

        tv_title.setText(arrayList.get(listPosition).getMessage());
        String msg = arrayList.get(listPosition).getContent();

        Log.e("GET_NOTIFICATION_dasize", "" + arrayList.size());
        Log.e("GET_NOTIFICATION_dadate", "" + arrayList.get(listPosition).getCreateDate());

        // Empty content hides the message line, so the row shows only title and date.
        if (!msg.equalsIgnoreCase("")) {
            holder.tv_msg.setVisibility(View.VISIBLE);
            tv_msg.setText("" + msg);
        } else {
            holder.tv_msg.setVisibility(View.GONE);
        }

        // An empty date skips setText, so the view keeps whatever text it already had.
        String date = arrayList.get(listPosition).getCreateDate();
        if (!date.equalsIgnoreCase("")) {
            tv_date.setText("" + date);
        }

        // The read flag is compared to "true" ignoring case; any other value, including "false" or
        // an unexpected string, is drawn as unread with the grey background.
        if (arrayList.get(listPosition).getIsRead().equalsIgnoreCase("true")) {
            view_noti.setBackgroundColor(activity.getResources().getColor(R.color.white));
        } else {
            view_noti.setBackgroundColor(activity.getResources().getColor(R.color.light_grey));
        }

        // The listener captures listPosition from this bind and reads arrayList at that index when
        // the tap happens.
        view_noti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String NotificationTypeId = arrayList.get(listPosition).getNotificationTypeId();
                String Type = arrayList.get(listPosition).getNotificationType().toLowerCase();

                Log.e("backk_data_tyeee", "" + NotificationTypeId + "--" + Type);

                // Without both a stored user id and session token the tap is ignored: nothing is
                // saved, marked read or opened.
                if (EncryptedUserId.length() > 0 && EncryptedSessionToken.length() > 0) {
                    // The push id and flag are saved on every accepted tap, whichever branch below
                    // is taken.
                    shaved_shared_preferences.set_PushID(NotificationTypeId);
                    shaved_shared_preferences.set_Push(1);
                    Notifications_Fragment.READ_NOTIFICATION(activity, NotificationTypeId, Type);

                    // Branches are tested in order and the first substring match wins, so the
                    // order settles overlapping types: "eventmessage" matches "message" before
                    // "event" and opens MessageNotification, while "newsdocument" matches
                    // "document" here and goes to DashBoard.
                    if (Type.contains("mom") || Type.contains("Mom")
                            || Type.contains("document") || Type.contains("Document")
                            || Type.contains("resdocument") || Type.contains("Resdocument")
                            || Type.contains("memberbenefit") || Type.contains("Memberbenefit")
                            || Type.contains("lpp") || Type.contains("Lpp")
                            || Type.contains("peer")) {

                        // Only this branch stores the type in preferences; the other branches
                        // leave any earlier stored push type unchanged.
                        shaved_shared_preferences.set_PushType(Type);
                        Intent intent = new Intent(activity, DashBoard.class);
                        activity.startActivity(intent);
                        // finish removes the notifications screen from the back stack, and
                        // overridePendingTransition, called right after start and finish, replaces
                        // the default transition with the fade pair.
                        activity.finish();
                        activity.overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);

                    } else if (Type.contains("message") || Type.contains("Message")) {
                        Intent intent = new Intent(activity, MessageNotification.class);
                        activity.startActivity(intent);
                        activity.finish();
                        activity.overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);

                    } else if (Type.contains("event") || Type.contains("Event")) {
                        Intent intent = new Intent(activity, EventsNotifications.class);
                        activity.startActivity(intent);
                        activity.finish();
                        activity.overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);

                    } else if (Type.contains("new") || Type.contains("news") || Type.contains("New")) {
                        Intent intent = new Intent(activity, NewsNotification.class);
                        activity.startActivity(intent);
                        activity.finish();
                        activity.overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);

                    } else if (Type.contains("headline") || Type.contains("Headline")) {
                        Intent intent = new Intent(activity, ExculsiveNotification.class);
                        activity.startActivity(intent);
                        activity.finish();
                        activity.overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);

                    } else {
                        Intent intent = new Intent(activity, DashBoard.class);
                        activity.startActivity(intent);
                        activity.finish();
                        activity.overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout view_noti;
        TextView tv_title, tv_date, tv_msg;

        public MyViewHolder(View itemView) {
            super(itemView);
            view_noti = itemView.findViewById(R.id.view_notification);
            tv_title = itemView.findViewById(R.id.tv_noti_title);
            tv_date = itemView.findViewById(R.id.tv_noti_date);
            tv_msg = itemView.findViewById(R.id.tv_noti_msg);
        }
    }

    /**
     * Parses a timestamp in month/day/year order with a 12-hour clock, seconds and an AM/PM
     * marker, and returns only the date as abbreviated month name, day and year in the default
     * locale. Input that does not parse prints the stack trace and returns null.
     */
    public String partDate(String dt) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        SimpleDateFormat outputformat = new SimpleDateFormat("MMM dd, yyyy");
        Date date = null;
        String output = null;
        try {
            //Converting the input String to Date
            date = dateFormat.parse(dt);
            //Changing the format of date and storing it in String
            output = outputformat.format(date);
        } catch (ParseException pe) {
            pe.printStackTrace();
        }
        return output;
    }

    /**
     * Same parsing as partDate but returns only hours and minutes on a 12-hour clock with the
     * AM/PM marker, or null when the input does not parse.
     */
    public String partTime(String dt) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        SimpleDateFormat outputformat = new SimpleDateFormat("hh:mm a");
        Date date = null;
        String output = null;
        try {
            //Converting the input String to Date
            date = dateFormat.parse(dt);
            //Changing the format of date and storing it in String
            output = outputformat.format(date);
        } catch (ParseException pe) {
            pe.printStackTrace();
        }
        return output;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

}
