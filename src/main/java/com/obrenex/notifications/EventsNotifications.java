package com.obrenex.notifications;

import android.widget.TextView;

import com.obrenex.R;
import com.obrenex.common.Const;

import org.json.JSONObject;

/**
 * One event (EventId = the stored PushID) from geteventdetail: title, date and time, address and
 * agenda.
 */
public class EventsNotifications extends NotificationDetail {

    public EventsNotifications() {
        super(R.layout.activity_events_notification, Const.URL_getEventsDetails, "EventId", "EventDetail",
                "EventDate", "EventTime", "EventAgenda");
    }

    @Override
    void show(JSONObject detail) {
        super.show(detail);
        // The non-empty address parts that are not the text "null", joined.
        String Location = "";
        String[] keys = {"AddressLine1", "AddressLine2", "CityName", "StateName"};
        for (String key : keys) {
            String part = detail.optString(key);
            if (!part.equalsIgnoreCase("") && !part.equalsIgnoreCase("null")) {
                Location = Location.equalsIgnoreCase("") ? part : Location + ", " + part;
            }
        }
        ((TextView) findViewById(R.id.tv_location)).setText(Location);
    }
}
