package com.obrenex.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the API server stand-in (see ApiServer): the dashboards: profile refresh, notifications, invitations.
 *
 * Notifications are seeded from notifications.tsv into table "notifications" and go to every
 * user; a user's reads are rows of table "notificationreads" (id FollowerId:NotificationId).
 * Invitations are rows of table "invitations" (id FollowerId:email).
 */
public final class DashboardEndpoints implements Endpoints {

    /** The UserDetail fields DashBoard reads from getfollowerinfo, as stored in a user row. */
    private static final String[] USER_DETAIL = {"FirstName", "MI", "LastName", "Email", "MobileNumber", "ISDCode",
            "Title", "MemberType", "EncryptedSessionToken", "IsHeadlineNotify", "IsNewsNotify", "IsEventNotify",
            "IsVerified", "ProfilePic", "VendorLink", "DealsLink", "StoreLink", "TourSwapLink",
            "GrievancesLink", "FormsLink", "IsFree", "NickName", "SCCID"};

    @Override
    public void register(ApiServer server) {
        Store.seed("notifications", "NotificationId", Store.read("notifications.tsv", "NotificationId",
                "NotificationType", "NotificationTypeId", "Message", "Content", "CreateDate"));
        server.registerSignedIn("getfollowerinfo", this::followerInfo);
        server.registerSignedIn("getnotifications", this::notifications);
        server.registerSignedIn("notificationread", this::notificationRead);
        server.registerSignedIn("sendfriendinvitation", this::invite);
    }

    /**
     * UserDetail: the signed-in user's stored fields (EncryptedUserId is its EncryptedFollowerId)
     * and MessageCount, the inbox messages not opened yet.
     */
    private Map<String, ?> followerInfo(ApiServer.Call call, Map<String, String> user) {
        Map<String, String> detail = new LinkedHashMap<>();
        detail.put("EncryptedUserId", user.get("EncryptedFollowerId"));
        for (String field : USER_DETAIL) {
            if (user.containsKey(field)) {
                detail.put(field, user.get(field));
            }
        }
        detail.put("MessageCount", String.valueOf(InboxEndpoints.unread(user)));
        return ApiServer.reply("1", "Success", "UserDetail", detail);
    }

    /** Notifications[]: every stored notification, newest (last stored) first, IsRead for this user. */
    private Map<String, ?> notifications(ApiServer.Call call, Map<String, String> user) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> n : Store.rows("notifications")) {
            Map<String, String> row = new LinkedHashMap<>(n);
            boolean read = Store.row("notificationreads", user.get("EncryptedFollowerId") + ":" + n.get("NotificationId")) != null;
            row.put("IsRead", read ? "true" : "false");
            list.add(0, row);
        }
        return ApiServer.reply("1", "Success", "Notifications", list);
    }

    /** Marks read the user's notifications of the NotificationType and NotificationTypeId sent (any case). */
    private Map<String, ?> notificationRead(ApiServer.Call call, Map<String, String> user) {
        int marked = 0;
        for (Map<String, String> n : Store.rows("notifications")) {
            if (n.get("NotificationTypeId").equals(call.param("NotificationTypeId"))
                    && n.get("NotificationType").equalsIgnoreCase(call.param("NotificationType"))) {
                String id = user.get("EncryptedFollowerId") + ":" + n.get("NotificationId");
                Store.put("notificationreads", id, Store.fields("FollowerId", user.get("EncryptedFollowerId"),
                        "NotificationId", n.get("NotificationId")));
                marked++;
            }
        }
        return marked > 0 ? ApiServer.reply("1", "Success") : ApiServer.reply("0", "Notification not found");
    }

    /** Stores an invitation to Name at Email from the user; someone already signed up is not invited. */
    private Map<String, ?> invite(ApiServer.Call call, Map<String, String> user) {
        String email = call.param("Email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return ApiServer.reply("0", "Please enter a valid email");
        }
        if (Store.userByEmail(email) != null) {
            return ApiServer.reply("0", email + " is already a member");
        }
        Store.put("invitations", user.get("EncryptedFollowerId") + ":" + email.toLowerCase(),
                Store.fields("FollowerId", user.get("EncryptedFollowerId"), "Name", call.param("Name"), "Email", email));
        return ApiServer.reply("1", "Invitation sent to " + email);
    }
}
