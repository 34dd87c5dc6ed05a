package com.obrenex.notifications;

import com.obrenex.R;
import com.obrenex.common.Const;

/**
 * One headline (HeadlineId = the stored PushID) from getnewsdetail.
 */
public class ExculsiveNotification extends NotificationDetail {

    public ExculsiveNotification() {
        super(R.layout.activity_notification_detail, Const.URL_newsdetail, "HeadlineId", "NewsDetail",
                "PublishDate", "PublishTime", "Content");
    }
}
