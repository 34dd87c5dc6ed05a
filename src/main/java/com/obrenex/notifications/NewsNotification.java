package com.obrenex.notifications;

import com.obrenex.R;
import com.obrenex.common.Const;

/**
 * One private news item (NewsId = the stored PushID) from getprivatenewsdetail.
 */
public class NewsNotification extends NotificationDetail {

    public NewsNotification() {
        super(R.layout.activity_notification_detail, Const.URL_privatenewsdetail, "NewsId", "PrivateNewsDetail",
                "PublishDate", "PublishTime", "Content");
    }
}
