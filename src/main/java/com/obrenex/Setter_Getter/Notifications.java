/*
 * Immutable record of one notification. The constructor stores six strings, the read flag and the
 * type id are kept as text, and getters read them back.
 */
package com.obrenex.Setter_Getter;

/**
 * One notification. IsRead holds text such as "true", not a boolean.
 */
public class Notifications {

    private String Message, Content, CreateDate, IsRead, NotificationTypeId, NotificationType;

    public Notifications(String message, String content, String createDate, String isRead,
            String notificationTypeId, String notificationType) {
        Message = message;
        Content = content;
        CreateDate = createDate;
        // The value is stored exactly as passed; nothing converts it to a boolean, so a null
        // argument stays null.
        IsRead = isRead;
        NotificationTypeId = notificationTypeId;
        NotificationType = notificationType;
    }

    public String getMessage() {
        return Message;
    }

    public String getContent() {
        return Content;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public String getIsRead() {
        return IsRead;
    }

    public String getNotificationTypeId() {
        return NotificationTypeId;
    }

    public String getNotificationType() {
        return NotificationType;
    }
}
