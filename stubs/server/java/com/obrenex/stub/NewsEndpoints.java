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
 * Part of the API server stand-in (see ApiServer): news and private news, favourites and shares.
 *
 * Headlines (News_Fragment, SkipNewsFragment, ExculsiveNotification) are keyed by HeadlineId,
 * private news (PrivateNews_Fragment, News_Fav_Activity, NewsNotification) by NewsId. Items are
 * seeded from news.tsv and privatenews.tsv; each user's favourites and each item's share count
 * are stored (tables "<kind>fav" and "<kind>shares").
 */
public final class NewsEndpoints implements Endpoints {

    /** One kind of news and the names the app uses for it. */
    private static final class Kind {
        final String table, id, encryptedId, list, detail;
        final List<Map<String, String>> seed = new ArrayList<>();

        Kind(String table, String id, String encryptedId, String list, String detail) {
            this.table = table;
            this.id = id;
            this.encryptedId = encryptedId;
            this.list = list;
            this.detail = detail;
        }
    }

    private final Kind headlines = new Kind("news", "HeadlineId", "EncryptedHeadlineId", "News", "NewsDetail");
    private final Kind privateNews = new Kind("privatenews", "NewsId", "EncryptedNewsId", "PrivateNews", "PrivateNewsDetail");

    @Override
    public void register(ApiServer server) {
        load(headlines, "news.tsv");
        load(privateNews, "privatenews.tsv");
        server.register("getnews", call -> list(headlines, call, false));
        server.register("getfavnews", call -> list(headlines, call, true));
        server.register("newsfavunfav", call -> favourite(headlines, call));
        server.register("newsshare", call -> share(headlines, call));
        server.register("getnewsdetail", call -> detail(headlines, call));
        server.register("getprivatenews", call -> list(privateNews, call, false));
        server.register("getfavprivatenews", call -> list(privateNews, call, true));
        server.register("privatenewsfavunfav", call -> favourite(privateNews, call));
        server.register("privatenewsshare", call -> share(privateNews, call));
        server.register("getprivatenewsdetail", call -> detail(privateNews, call));
    }

    /** Rows: id, Title, ImagePath, PublishDate, PublishTime, Location, County, Content, and a new encrypted id. */
    private static void load(Kind kind, String file) {
        for (Map<String, String> row : read(file, kind.id, "Title", "ImagePath", "PublishDate", "PublishTime", "Location",
                "County", "Content")) {
            row.put(kind.encryptedId, Store.newId());
            kind.seed.add(row);
        }
    }

    /** The rows of a tab-separated file in the data folder, by these column names; lines starting with # left out. */
    static List<Map<String, String>> read(String file, String... columns) {
        List<Map<String, String>> rows = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("obrenex.stub.data", "stubs/server/data"), file),
                    StandardCharsets.UTF_8)) {
                String[] f = line.split("\t", -1);
                if (line.startsWith("#") || f.length < columns.length) {
                    continue;
                }
                Map<String, String> row = Store.fields();
                for (int i = 0; i < columns.length; i++) {
                    row.put(columns[i], f[i]);
                }
                rows.add(row);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return rows;
    }

    /** The rows of the table, the seed rows (keyed by their id column) put back when the store has been reset. */
    static List<Map<String, String>> seeded(String table, String id, List<Map<String, String>> seed) {
        synchronized (seed) {
            if (Store.table(table).isEmpty()) {
                for (Map<String, String> row : seed) {
                    Store.put(table, row.get(id), Store.fields()).putAll(row);
                }
            }
        }
        return Store.rows(table);
    }

    private static List<Map<String, String>> items(Kind kind) {
        return seeded(kind.table, kind.id, kind.seed);
    }

    private static boolean isFavourite(Kind kind, Map<String, String> user, String id) {
        return Store.row(kind.table + "fav", user.get("EncryptedFollowerId") + ":" + id) != null;
    }

    /** The item as the app reads it, with this user's IsFavorite and a ShareLink on the host asked. */
    private static Map<String, Object> item(Kind kind, Map<String, String> row, Map<String, String> user, ApiServer.Call call) {
        Map<String, Object> item = new LinkedHashMap<>(row);
        item.put("IsFavorite", isFavourite(kind, user, row.get(kind.id)) ? "true" : "false");
        item.put("IsUpdated", "false");
        item.put("ShareLink", "https://" + call.host + "/share/" + kind.table + "/");
        return item;
    }

    /** All items, or this user's favourites, from StartIndex to EndIndex (1-based, inclusive). */
    private Map<String, ?> list(Kind kind, ApiServer.Call call, boolean favouritesOnly) {
        Map<String, String> user = Store.session(call.params);
        if (user == null) {
            return ApiServer.authFailed();
        }
        int start = Math.max(1, number(call.param("StartIndex"), 1));
        int end = number(call.param("EndIndex"), Integer.MAX_VALUE);
        List<Map<String, Object>> list = new ArrayList<>();
        int n = 0;
        for (Map<String, String> row : items(kind)) {
            if (favouritesOnly && !isFavourite(kind, user, row.get(kind.id))) {
                continue;
            }
            n++;
            if (n >= start && n <= end) {
                list.add(item(kind, row, user, call));
            }
        }
        Map<String, Object> answer = ApiServer.reply("1", "Success");
        answer.put(kind.list, list);
        return answer;
    }

    /** Marks (IsFavorite "true") or unmarks the item as this user's favourite. */
    private Map<String, ?> favourite(Kind kind, ApiServer.Call call) {
        Map<String, String> user = Store.session(call.params);
        if (user == null) {
            return ApiServer.authFailed();
        }
        String id = call.param(kind.id);
        if (find(kind, id) == null) {
            return ApiServer.reply("0", "News not found");
        }
        String key = user.get("EncryptedFollowerId") + ":" + id;
        if (call.param("IsFavorite").equalsIgnoreCase("true")) {
            Store.put(kind.table + "fav", key, Store.fields("FollowerId", user.get("EncryptedFollowerId"), kind.id, id));
            return ApiServer.reply("1", "Added to favourites");
        }
        Store.table(kind.table + "fav").remove(key);
        return ApiServer.reply("1", "Removed from favourites");
    }

    /** Counts one share of the item. */
    private Map<String, ?> share(Kind kind, ApiServer.Call call) {
        if (Store.session(call.params) == null) {
            return ApiServer.authFailed();
        }
        String id = call.param(kind.id);
        if (find(kind, id) == null) {
            return ApiServer.reply("0", "News not found");
        }
        synchronized (kind) {
            Map<String, String> shares = Store.row(kind.table + "shares", id);
            int count = shares == null ? 0 : Integer.parseInt(shares.get("ShareCount"));
            Store.put(kind.table + "shares", id, Store.fields(kind.id, id, "ShareCount", String.valueOf(count + 1)));
        }
        return ApiServer.reply("1", "Success");
    }

    /** One item, under NewsDetail or PrivateNewsDetail. */
    private Map<String, ?> detail(Kind kind, ApiServer.Call call) {
        Map<String, String> user = Store.session(call.params);
        if (user == null) {
            return ApiServer.authFailed();
        }
        Map<String, String> row = find(kind, call.param(kind.id));
        if (row == null) {
            return ApiServer.reply("0", "News not found");
        }
        Map<String, Object> answer = ApiServer.reply("1", "Success");
        answer.put(kind.detail, item(kind, row, user, call));
        return answer;
    }

    private static Map<String, String> find(Kind kind, String id) {
        for (Map<String, String> row : items(kind)) {
            if (row.get(kind.id).equals(id)) {
                return row;
            }
        }
        return null;
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
