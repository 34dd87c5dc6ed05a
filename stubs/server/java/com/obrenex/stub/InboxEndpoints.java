package com.obrenex.stub;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Part of the API server stand-in (see ApiServer): inbox messages, the member directory and counselor messages.
 *
 * Seeded tables: "inbox" (inbox.tsv), "directory" (directory.tsv), "counselor" (counselor.tsv)
 * and the counselor card "counselorCard" (counselor.properties). A member's opened and deleted
 * inbox messages are kept in "inboxState" rows (id FollowerId/MessageId, fields Open, Deleted); an
 * inbox row counts its shares in Shares.
 */
public final class InboxEndpoints implements Endpoints {

    @Override
    public void register(ApiServer server) {
        Path dir = Paths.get(System.getProperty("obrenex.stub.data", "stubs/server/data"));
        seed(dir.resolve("inbox.tsv"), "inbox");
        seed(dir.resolve("directory.tsv"), "directory");
        seed(dir.resolve("counselor.tsv"), "counselor");
        Properties card = new Properties();
        try (InputStream in = Files.newInputStream(dir.resolve("counselor.properties"))) {
            card.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Map<String, String> row = Store.fields();
        for (String key : card.stringPropertyNames()) {
            row.put(key, card.getProperty(key));
        }
        Store.put("counselorCard", "card", row);

        server.register("getinboxmessages", this::inbox);
        server.register("openinboxmessage", call -> messageAction(call, "Open"));
        server.register("messagedelete", call -> messageAction(call, "Deleted"));
        server.register("messageshare", call -> messageAction(call, "Shares"));
        server.register("getmessagedetail", this::messageDetail);
        server.register("getdirectories", this::directories);
        server.register("getdirectoriesbyname", this::directories);
        server.register("getcounselormessages", this::counselor);
        server.register("searchcounselormessages", this::counselor);
    }

    /** Rows of a tab-separated file whose first row names the fields; # lines are comments. */
    private static void seed(Path file, String table) {
        try {
            String[] names = null;
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                if (line.startsWith("#") || line.isEmpty()) {
                    continue;
                }
                String[] f = line.split("\t", -1);
                if (names == null) {
                    names = f;
                    continue;
                }
                Map<String, String> row = Store.fields();
                for (int i = 0; i < names.length; i++) {
                    row.put(names[i], i < f.length ? f[i] : "");
                }
                Store.put(table, row.get(names[0]), row);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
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
    private Map<String, ?> inbox(ApiServer.Call call) {
        Map<String, String> user = Store.session(call.params);
        if (user == null) {
            return ApiServer.authFailed();
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> message : messages(user)) {
            Map<String, String> m = new LinkedHashMap<>();
            for (String key : new String[]{"MessageId", "Title", "Content", "PublishedDate", "PublishedTime"}) {
                m.put(key, message.get(key));
            }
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
    private Map<String, ?> messageAction(ApiServer.Call call, String field) {
        Map<String, String> user = Store.session(call.params);
        if (user == null) {
            return ApiServer.authFailed();
        }
        Map<String, String> message = Store.row("inbox", call.param("MessageId"));
        if (message == null || "true".equals(state(user, call.param("MessageId")).get("Deleted"))) {
            return ApiServer.reply("0", "Message not found");
        }
        if (field.equals("Shares")) {
            message.merge("Shares", "1", (a, b) -> String.valueOf(Integer.parseInt(a) + 1));
        } else {
            state(user, call.param("MessageId")).put(field, "true");
        }
        Map<String, Object> answer = ApiServer.reply("1", "Success");
        answer.put("MessageCount", String.valueOf(unread(user)));
        return answer;
    }

    /** MessageDetail {MessageId, Title, Content, PublishedDate, PublishedTime} of the MessageId. */
    private Map<String, ?> messageDetail(ApiServer.Call call) {
        Map<String, String> user = Store.session(call.params);
        if (user == null) {
            return ApiServer.authFailed();
        }
        Map<String, String> message = Store.row("inbox", call.param("MessageId"));
        if (message == null || "true".equals(state(user, call.param("MessageId")).get("Deleted"))) {
            return ApiServer.reply("0", "Message not found");
        }
        Map<String, String> detail = new LinkedHashMap<>();
        for (String key : new String[]{"MessageId", "Title", "Content", "PublishedDate", "PublishedTime"}) {
            detail.put(key, message.get(key));
        }
        Map<String, Object> answer = ApiServer.reply("1", "Success");
        answer.put("MessageDetail", detail);
        return answer;
    }

    /**
     * Directories[] of the members sorted by surname, then given name, rows StartIndex..EndIndex
     * (from 1; the app sends the key as "StartIndex " with a space). getdirectoriesbyname keeps
     * those whose given name, surname, both in either order, or nickname contain Search, and adds
     * UniqueIdStr (the app keeps one row per UniqueIdStr).
     */
    private Map<String, ?> directories(ApiServer.Call call) {
        if (Store.session(call.params) == null) {
            return ApiServer.authFailed();
        }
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
        for (int i = number(call.param("StartIndex "), 1); i <= number(call.param("EndIndex"), members.size()) && i <= members.size(); i++) {
            Map<String, String> m = new LinkedHashMap<>(members.get(i - 1));
            if (byName) {
                m.put("UniqueIdStr", m.get("FollowerId"));
            }
            page.add(m);
        }
        Map<String, Object> answer = ApiServer.reply("1", "Success");
        answer.put("Directories", page);
        return answer;
    }

    /**
     * aboutCounselorModel (the card) and counselorMessageModel[] {MessageId, EncryptedMessageId,
     * Title, Content, IsOpen, PublishedDate, PublishedTime, IsUpdated}, rows StartIndex..EndIndex
     * (from 1; 0 counts as 1); searchcounselormessages keeps those whose title or text contain Search.
     */
    private Map<String, ?> counselor(ApiServer.Call call) {
        if (Store.session(call.params) == null) {
            return ApiServer.authFailed();
        }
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
        int end = Math.min(number(call.param("EndIndex"), found.size()), found.size());
        Map<String, Object> answer = ApiServer.reply("1", "Success");
        answer.put("aboutCounselorModel", Store.row("counselorCard", "card"));
        answer.put("counselorMessageModel", found.subList(Math.min(Math.max(number(call.param("StartIndex"), 1), 1) - 1, end), end));
        return answer;
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
