package com.obrenex.stub;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the API server stand-in (see ApiServer): events, their details and RSVPs.
 *
 * Events are seeded from events.tsv, each dated a number of days after the day it is asked for
 * (EventDate "MMM dd, yyyy", EventDayLeft that number). A user's answer (eventattendeeinsert) is
 * stored in table "eventattendees" under FollowerId:EventId and comes back with the event as
 * IsSubmited, IsAttending and AttendeeCount.
 */
public final class EventEndpoints implements Endpoints {

    private static final String[] COLUMNS = {"EventId", "DaysFromToday", "EventTime", "Title", "InvitationType",
            "Summary", "EventAgenda", "Fundraiser", "EventURL", "EventImage", "FileType", "AddressLine1",
            "AddressLine2", "CityName", "StateName", "Zip"};
    private static final String[] LISTED = {"EventId", "Title", "EventDate", "EventTime", "EventDayLeft",
            "InvitationType", "Summary", "EventURL", "EventImage", "AddressLine1", "AddressLine2", "StateName",
            "CityName", "Zip", "IsAttending", "AttendeeCount", "IsSubmited", "FileType"};

    @Override
    public void register(ApiServer server) {
        Store.seed("events", "EventId", Store.read("events.tsv", COLUMNS));
        server.registerSignedIn("getevents", this::events);
        server.registerSignedIn("geteventdetail", this::detail);
        server.registerSignedIn("eventattendeeinsert", this::attend);
    }

    /** The event as the app reads it: dated from today, with this user's answer. */
    private static Map<String, String> event(Map<String, String> row, Map<String, String> user) {
        Map<String, String> event = new LinkedHashMap<>(row);
        int days = Integer.parseInt(row.get("DaysFromToday"));
        event.put("EventDate", LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.US)));
        event.put("EventDayLeft", String.valueOf(days));
        Map<String, String> answer = Store.row("eventattendees", user.get("EncryptedFollowerId") + ":" + row.get("EventId"));
        event.put("IsSubmited", answer == null ? "false" : "true");
        event.put("IsAttending", answer == null ? "false" : answer.get("IsAccepted"));
        event.put("AttendeeCount", answer == null ? "0" : answer.get("AttendeeCount"));
        return event;
    }

    /** Events[], soonest first; the app takes a ReturnMessage containing "success" as success. */
    private Map<String, ?> events(ApiServer.Call call, Map<String, String> user) {
        List<Map<String, String>> rows = Store.rows("events");
        rows.sort((a, b) -> Integer.parseInt(a.get("DaysFromToday")) - Integer.parseInt(b.get("DaysFromToday")));
        List<Map<String, String>> events = new ArrayList<>();
        for (Map<String, String> row : rows) {
            events.add(Store.pick(event(row, user), LISTED));
        }
        return ApiServer.reply("1", "Events fetched successfully", "Events", events);
    }

    /** EventDetail of one event (EventId). */
    private Map<String, ?> detail(ApiServer.Call call, Map<String, String> user) {
        Map<String, String> row = Store.row("events", call.param("EventId"));
        if (row == null) {
            return ApiServer.reply("0", "Event not found");
        }
        Map<String, String> detail = event(row, user);
        detail.remove("DaysFromToday");
        return ApiServer.reply("1", "Event fetched successfully", "EventDetail", detail);
    }

    /**
     * Stores the user's answer: IsAccepted "true" with AttendeeCount 1 to 6 (the party size), or
     * "false" with 0. A later answer replaces an earlier one.
     */
    private Map<String, ?> attend(ApiServer.Call call, Map<String, String> user) {
        String id = call.param("EventId");
        if (Store.row("events", id) == null) {
            return ApiServer.reply("0", "Event not found");
        }
        String accepted = call.param("IsAccepted").toLowerCase(Locale.ROOT);
        int count = call.number("AttendeeCount", -1);
        boolean valid = accepted.equals("true") ? count >= 1 && count <= 6 : accepted.equals("false") && count == 0;
        if (!valid) {
            return ApiServer.reply("0", "Invalid attendance");
        }
        String follower = user.get("EncryptedFollowerId");
        Store.put("eventattendees", follower + ":" + id, Store.fields("FollowerId", follower, "EventId", id,
                "IsAccepted", accepted, "AttendeeCount", String.valueOf(count)));
        return ApiServer.reply("1", "Attendance submitted successfully");
    }
}
