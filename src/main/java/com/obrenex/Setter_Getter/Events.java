/*
 * Immutable holder for one event. The constructor stores sixteen strings and getters read them
 * back. Counts and flags such as AttendeeCount, EventDayLeft and IsAttending stay as text and are
 * not parsed in this class. Because it implements Serializable, the whole object can travel as an
 * Intent extra.
 */
package com.obrenex.Setter_Getter;

import java.io.Serializable;

/**
 * One event from the events list. Serializable because it is handed to the details screen
 * in an Intent.
 */
public class Events implements Serializable {

    /**
     * Every field is a String, and String is itself Serializable, so default Java serialization
     * covers all of them without custom code.
     */
    private String EventId, Title, Content, Location, EventDate, EventTime, InvitationType,
            EventDayLeft, EventURL, FileType, EventImage, Zip, IsAttending, AttendeeCount, Summary,
            IsSubmited;

    /**
     * There are sixteen positional String parameters. A call in the wrong order still compiles
     * and, for example, puts the event time into the date field.
     */
    public Events(String eventId, String title, String content, String location, String eventDate,
            String eventTime, String invitationType, String eventDayLeft, String eventURL,
            String fileType, String eventImage, String zip, String isAttending,
            String attendeeCount, String summary, String isSubmited) {
        EventId = eventId;
        Title = title;
        Content = content;
        Location = location;
        EventDate = eventDate;
        EventTime = eventTime;
        InvitationType = invitationType;
        EventDayLeft = eventDayLeft;
        EventURL = eventURL;
        FileType = fileType;
        EventImage = eventImage;
        Zip = zip;
        IsAttending = isAttending;
        AttendeeCount = attendeeCount;
        Summary = summary;
        IsSubmited = isSubmited;
    }

    public String getEventId() {
        return EventId;
    }

    public String getTitle() {
        return Title;
    }

    public String getContent() {
        return Content;
    }

    public String getLocation() {
        return Location;
    }

    public String getEventDate() {
        return EventDate;
    }

    public String getEventTime() {
        return EventTime;
    }

    public String getInvitationType() {
        return InvitationType;
    }

    public String getEventDayLeft() {
        return EventDayLeft;
    }

    public String getEventURL() {
        return EventURL;
    }

    public String getFileType() {
        return FileType;
    }

    public String getEventImage() {
        return EventImage;
    }

    public String getIsAttending() {
        return IsAttending;
    }

    public String getAttendeeCount() {
        return AttendeeCount;
    }

    public String getSummary() {
        return Summary;
    }

    public String getIsSubmited() {
        return IsSubmited;
    }
}
