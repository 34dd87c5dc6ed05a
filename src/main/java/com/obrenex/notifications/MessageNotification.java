package com.obrenex.notifications;

import com.obrenex.R;
import com.obrenex.common.Const;

/**
 * One inbox message, by the id in the stored PushID, from getmessagedetail.
 */
public class MessageNotification extends NotificationDetail {

    public MessageNotification() {
        super(R.layout.activity_notification_detail, Const.URL_GetmessagesDetails, "MessageId", "MessageDetail",
                "PublishedDate", "PublishedTime", "Content");
    }
}
