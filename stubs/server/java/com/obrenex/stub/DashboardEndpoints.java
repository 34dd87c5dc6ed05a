package com.obrenex.stub;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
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
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("obrenex.stub.data", "stubs/server/data"),
                    "notifications.tsv"), StandardCharsets.UTF_8)) {
                String[] f = line.split("\t");
                if (!line.startsWith("#") && f.length >= 6) {
                    Store.put("notifications", f[0], Store.fields("NotificationId", f[0], "NotificationType", f[1],
                            "NotificationTypeId", f[2], "Message", f[3], "Content", f[4], "CreateDate", f[5]));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.register("getfollowerinfo", this::followerInfo);
        server.register("getnotifications", this::notifications);
        server.register("notificationread", this::notificationRead);
        server.register("sendfriendinvitation", this::invite);
    }

    /**
     * UserDetail: the signed-in user's stored fields (EncryptedUserId is its EncryptedFollowerId)
     * and MessageCount, the inbox messages not opened yet.
     */
    private Map<String, ?> followerInfo(ApiServer.Call call) {
        Map<String, String> user = Store.session(call.params);
        if (user == null) {
            return ApiServer.authFailed();
        }
        Map<String, String> detail = new LinkedHashMap<>();
        detail.put("EncryptedUserId", user.get("EncryptedFollowerId"));
        for (String field : USER_DETAIL) {
            if (user.containsKey(field)) {
                detail.put(field, user.get(field));
            }
        }
        detail.put("MessageCount", String.valueOf(InboxEndpoints.unread(user)));
        Map<String, Object> answer = ApiServer.reply("1", "Success");
        answer.put("UserDetail", detail);
        return answer;
    }

    /** Notifications[]: every stored notification, newest (last stored) first, IsRead for this user. */
    private Map<String, ?> notifications(ApiServer.Call call) {
        Map<String, String> user = Store.session(call.params);
        if (user == null) {
            return ApiServer.authFailed();
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> n : Store.rows("notifications")) {
            Map<String, String> row = new LinkedHashMap<>(n);
            boolean read = Store.row("notificationreads", user.get("EncryptedFollowerId") + ":" + n.get("NotificationId")) != null;
            row.put("IsRead", read ? "true" : "false");
            list.add(0, row);
        }
        Map<String, Object> answer = ApiServer.reply("1", "Success");
        answer.put("Notifications", list);
        return answer;
    }

    /** Marks read the user's notifications of the NotificationType and NotificationTypeId sent (any case). */
    private Map<String, ?> notificationRead(ApiServer.Call call) {
        Map<String, String> user = Store.session(call.params);
        if (user == null) {
            return ApiServer.authFailed();
        }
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
    private Map<String, ?> invite(ApiServer.Call call) {
        Map<String, String> user = Store.session(call.params);
        if (user == null) {
            return ApiServer.authFailed();
        }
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
