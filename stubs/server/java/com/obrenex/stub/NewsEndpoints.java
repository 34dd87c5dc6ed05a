package com.obrenex.stub;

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
        server.registerSignedIn("getnews", (call, user) -> list(headlines, call, user, false));
        server.registerSignedIn("getfavnews", (call, user) -> list(headlines, call, user, true));
        server.registerSignedIn("newsfavunfav", (call, user) -> favourite(headlines, call, user));
        server.registerSignedIn("newsshare", (call, user) -> share(headlines, call));
        server.registerSignedIn("getnewsdetail", (call, user) -> detail(headlines, call, user));
        server.registerSignedIn("getprivatenews", (call, user) -> list(privateNews, call, user, false));
        server.registerSignedIn("getfavprivatenews", (call, user) -> list(privateNews, call, user, true));
        server.registerSignedIn("privatenewsfavunfav", (call, user) -> favourite(privateNews, call, user));
        server.registerSignedIn("privatenewsshare", (call, user) -> share(privateNews, call));
        server.registerSignedIn("getprivatenewsdetail", (call, user) -> detail(privateNews, call, user));
    }

    /** Rows: id, Title, ImagePath, PublishDate, PublishTime, Location, County, Content, and a new encrypted id. */
    private static void load(Kind kind, String file) {
        List<Map<String, String>> rows = Store.read(file, kind.id, "Title", "ImagePath", "PublishDate", "PublishTime",
                "Location", "County", "Content");
        for (Map<String, String> row : rows) {
            row.put(kind.encryptedId, Store.newId());
        }
        Store.seed(kind.table, kind.id, rows);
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
    private Map<String, ?> list(Kind kind, ApiServer.Call call, Map<String, String> user, boolean favouritesOnly) {
        int start = Math.max(1, call.number("StartIndex", 1));
        int end = call.number("EndIndex", Integer.MAX_VALUE);
        List<Map<String, Object>> list = new ArrayList<>();
        int n = 0;
        for (Map<String, String> row : Store.rows(kind.table)) {
            if (favouritesOnly && !isFavourite(kind, user, row.get(kind.id))) {
                continue;
            }
            n++;
            if (n >= start && n <= end) {
                list.add(item(kind, row, user, call));
            }
        }
        return ApiServer.reply("1", "Success", kind.list, list);
    }

    /** Marks (IsFavorite "true") or unmarks the item as this user's favourite. */
    private Map<String, ?> favourite(Kind kind, ApiServer.Call call, Map<String, String> user) {
        String id = call.param(kind.id);
        if (Store.row(kind.table, id) == null) {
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
        String id = call.param(kind.id);
        if (Store.row(kind.table, id) == null) {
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
    private Map<String, ?> detail(Kind kind, ApiServer.Call call, Map<String, String> user) {
        Map<String, String> row = Store.row(kind.table, call.param(kind.id));
        if (row == null) {
            return ApiServer.reply("0", "News not found");
        }
        return ApiServer.reply("1", "Success", kind.detail, item(kind, row, user, call));
    }
}
