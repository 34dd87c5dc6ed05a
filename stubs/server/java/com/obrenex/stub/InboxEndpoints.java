package com.obrenex.stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the API server stand-in (see ApiServer): inbox messages, the member directory and counselor messages.
 *
 * Seeded tables: "inbox" (inbox.tsv), "directory" (directory.tsv) and "counselor" (counselor.tsv);
 * the counselor card is counselor.properties. A member's opened and deleted
 * inbox messages are kept in "inboxState" rows (id FollowerId/MessageId, fields Open, Deleted); an
 * inbox row counts its shares in Shares.
 */
public final class InboxEndpoints implements Endpoints {

    /** The fields of an inbox message the app reads, in getinboxmessages and getmessagedetail. */
    private static final String[] MESSAGE = {"MessageId", "Title", "Content", "PublishedDate", "PublishedTime"};

    private Map<String, String> card;

    @Override
    public void register(ApiServer server) {
        Store.seed("inbox", "MessageId", Store.read("inbox.tsv"));
        Store.seed("directory", "FollowerId", Store.read("directory.tsv"));
        Store.seed("counselor", "MessageId", Store.read("counselor.tsv"));
        card = Store.properties("counselor.properties");

        server.registerSignedIn("getinboxmessages", this::inbox);
        server.registerSignedIn("openinboxmessage", (call, user) -> messageAction(call, user, "Open"));
        server.registerSignedIn("messagedelete", (call, user) -> messageAction(call, user, "Deleted"));
        server.registerSignedIn("messageshare", (call, user) -> messageAction(call, user, "Shares"));
        server.registerSignedIn("getmessagedetail", this::messageDetail);
        server.registerSignedIn("getdirectories", this::directories);
        server.registerSignedIn("getdirectoriesbyname", this::directories);
        server.registerSignedIn("getcounselormessages", this::counselor);
        server.registerSignedIn("searchcounselormessages", this::counselor);
    }

    /** This member's state row for an inbox message (made on first use). */
    private static Map<String, String> state(Map<String, String> user, String messageId) {
        String id = user.get("EncryptedFollowerId") + "/" + messageId;
        Map<String, String> state = Store.row("inboxState", id);
        return state != null ? state : Store.put("inboxState", id, Store.fields("Open", "false", "Deleted", "false"));
    }

    /** The inbox messages this member has not deleted, in stored order. */
    private static List<Map<String, String>> messages(Map<String, String> user) {
        List<Map<String, String>> kept = new ArrayList<>();
        for (Map<String, String> message : Store.rows("inbox")) {
            if (!"true".equals(state(user, message.get("MessageId")).get("Deleted"))) {
                kept.add(message);
            }
        }
        return kept;
    }

    /** How many of this member's messages are not opened yet. */
    static int unread(Map<String, String> user) {
        int count = 0;
        for (Map<String, String> message : messages(user)) {
            count += "true".equals(state(user, message.get("MessageId")).get("Open")) ? 0 : 1;
        }
        return count;
    }

    /**
     * InboxApiModel[] {MessageId, Title, Content, PublishedDate, PublishedTime, IsOpen, IsUpdated,
     * DonateURL} of the member's messages, and MessageCount (unread).
     */
    private Map<String, ?> inbox(ApiServer.Call call, Map<String, String> user) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> message : messages(user)) {
            Map<String, String> m = Store.pick(message, MESSAGE);
            m.put("IsOpen", state(user, message.get("MessageId")).get("Open"));
            m.put("IsUpdated", "false");
            m.put("DonateURL", Store.settings().getOrDefault("donationURL", ""));
            list.add(m);
        }
        Map<String, Object> answer = ApiServer.reply("1", "Success");
        answer.put("MessageCount", String.valueOf(unread(user)));
        answer.put("InboxApiModel", list);
        return answer;
    }

    /**
     * openinboxmessage / messagedelete mark the MessageId opened / deleted for this member,
     * messageshare counts a share; each answers the new MessageCount.
     */
    private Map<String, ?> messageAction(ApiServer.Call call, Map<String, String> user, String field) {
        Map<String, String> message = Store.row("inbox", call.param("MessageId"));
        if (message == null || "true".equals(state(user, call.param("MessageId")).get("Deleted"))) {
            return ApiServer.reply("0", "Message not found");
        }
        if (field.equals("Shares")) {
            message.merge("Shares", "1", (a, b) -> String.valueOf(Integer.parseInt(a) + 1));
        } else {
            state(user, call.param("MessageId")).put(field, "true");
        }
        return ApiServer.reply("1", "Success", "MessageCount", String.valueOf(unread(user)));
    }

    /** MessageDetail {MessageId, Title, Content, PublishedDate, PublishedTime} of the MessageId. */
    private Map<String, ?> messageDetail(ApiServer.Call call, Map<String, String> user) {
        Map<String, String> message = Store.row("inbox", call.param("MessageId"));
        if (message == null || "true".equals(state(user, call.param("MessageId")).get("Deleted"))) {
            return ApiServer.reply("0", "Message not found");
        }
        return ApiServer.reply("1", "Success", "MessageDetail", Store.pick(message, MESSAGE));
    }

    /**
     * Directories[] of the members sorted by surname, then given name, rows StartIndex..EndIndex
     * (from 1). getdirectoriesbyname keeps
     * those whose given name, surname, both in either order, or nickname contain Search, and adds
     * UniqueIdStr (the app keeps one row per UniqueIdStr).
     */
    private Map<String, ?> directories(ApiServer.Call call, Map<String, String> user) {
        boolean byName = call.name.equals("getdirectoriesbyname");
        String search = call.param("Search").toLowerCase(Locale.ROOT).trim();
        List<Map<String, String>> members = new ArrayList<>();
        for (Map<String, String> m : Store.rows("directory")) {
            String first = m.get("FirstName"), last = m.get("LastName");
            String names = (first + " " + last + "\n" + last + " " + first + "\n" + m.get("NickName")).toLowerCase(Locale.ROOT);
            if (!byName || names.contains(search)) {
                members.add(m);
            }
        }
        members.sort(Comparator.comparing((Map<String, String> m) -> m.get("LastName").toLowerCase(Locale.ROOT))
                .thenComparing(m -> m.get("FirstName").toLowerCase(Locale.ROOT)));
        List<Map<String, String>> page = new ArrayList<>();
        for (int i = call.number("StartIndex", 1); i <= call.number("EndIndex", members.size()) && i <= members.size(); i++) {
            Map<String, String> m = new LinkedHashMap<>(members.get(i - 1));
            if (byName) {
                m.put("UniqueIdStr", m.get("FollowerId"));
            }
            page.add(m);
        }
        return ApiServer.reply("1", "Success", "Directories", page);
    }

    /**
     * aboutCounselorModel (the card) and counselorMessageModel[] {MessageId, EncryptedMessageId,
     * Title, Content, IsOpen, PublishedDate, PublishedTime, IsUpdated}, rows StartIndex..EndIndex
     * (from 1; 0 counts as 1); searchcounselormessages keeps those whose title or text contain Search.
     */
    private Map<String, ?> counselor(ApiServer.Call call, Map<String, String> user) {
        String search = call.name.equals("searchcounselormessages") ? call.param("Search").toLowerCase(Locale.ROOT) : "";
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> m : Store.rows("counselor")) {
            if ((m.get("Title") + "\n" + m.get("Content")).toLowerCase(Locale.ROOT).contains(search)) {
                Map<String, String> item = new LinkedHashMap<>(m);
                item.put("EncryptedMessageId", m.get("MessageId"));
                item.put("IsUpdated", "false");
                found.add(item);
            }
        }
        int end = Math.min(call.number("EndIndex", found.size()), found.size());
        Map<String, Object> answer = ApiServer.reply("1", "Success");
        answer.put("aboutCounselorModel", card);
        answer.put("counselorMessageModel", found.subList(Math.min(Math.max(call.number("StartIndex", 1), 1) - 1, end), end));
        return answer;
    }
}
