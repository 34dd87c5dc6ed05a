package com.obrenex.stub;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the API server stand-in (see ApiServer): businesses, preferred businesses, offers and deals.
 *
 * Seeded from the data folder: vendor-categories.tsv (table "vendorcategories"), businesses.tsv
 * ("businesses": each business is on one or more of the lists scc, preferred and offer) and
 * deals.tsv ("deals"). A user's like or dislike of a deal is kept in "offerlikes".
 */
public final class VendorEndpoints implements Endpoints {

    private static final String[] BUSINESS = {"ServiceId", "CategoryId", "Lists", "BusinessName", "BusinessType",
            "BusinessServiceType", "BusinessDescription", "BusinessPhone", "BusinessWebsite", "BusinessLogo",
            "Address1", "Address2", "City", "State", "ZipCode", "ExpiryDate"};

    @Override
    public void register(ApiServer server) {
        Path dir = Paths.get(System.getProperty("obrenex.stub.data", "stubs/server/data"));
        seed(dir.resolve("vendor-categories.tsv"), "vendorcategories", "CategoryId", "CategoryName", "ImagePath");
        seed(dir.resolve("businesses.tsv"), "businesses", BUSINESS);
        seed(dir.resolve("deals.tsv"), "deals", "DealsId", "ServiceId", "DealTitle", "DealCode");
        server.register("getpreferredvendorCategory", this::categories);
        server.register("getsccvendors", call -> businesses(call, "scc"));
        server.register("getpreferredvendors", call -> businesses(call, "preferred"));
        server.register("getoffersanddeals", call -> businesses(call, "offer"));
        server.register("getofferanddealdetail", this::offerDetail);
        server.register("offerlikedislike", this::likeDislike);
    }

    /** Stores each tab-separated line of the file ('#' lines left out) as a row of these fields, by its first. */
    static void seed(Path file, String table, String... names) {
        try {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                String[] f = line.split("\t", -1);
                if (line.startsWith("#") || f.length < names.length) {
                    continue;
                }
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < names.length; i++) {
                    row.put(names[i], f[i]);
                }
                Store.put(table, f[0], row);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** PreferredVendorList[] {CategoryId, CategoryName, ImagePath}; the category screens look for "success". */
    private Map<String, ?> categories(ApiServer.Call call) {
        if (Store.session(call.params) == null) {
            return ApiServer.authFailed();
        }
        Map<String, Object> answer = ApiServer.reply("1", "success");
        answer.put("PreferredVendorList", Store.rows("vendorcategories"));
        return answer;
    }

    /** VendorList[]: the businesses of the CategoryId on this list, with every field VendorsActivity reads. */
    private Map<String, ?> businesses(ApiServer.Call call, String list) {
        if (Store.session(call.params) == null) {
            return ApiServer.authFailed();
        }
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> b : Store.rows("businesses")) {
            if (b.get("CategoryId").equals(call.param("CategoryId"))
                    && Arrays.asList(b.get("Lists").split(",")).contains(list)) {
                found.add(b);
            }
        }
        Map<String, Object> answer = ApiServer.reply("1", "success");
        answer.put("VendorList", found);
        return answer;
    }

    /**
     * OfferDetail {ExpiryDate, Deals[] {DealsId, DealTitle, DealCode, IsLike}} of the business
     * ServiceId. IsLike is this user's stored vote in the form OfferQrActivity reads it: "-1"
     * liked, "1" disliked, "0" none.
     */
    private Map<String, ?> offerDetail(ApiServer.Call call) {
        Map<String, String> user = Store.session(call.params);
        if (user == null) {
            return ApiServer.authFailed();
        }
        Map<String, String> business = Store.row("businesses", call.param("ServiceId"));
        if (business == null || !business.get("Lists").contains("offer")) {
            return ApiServer.reply("0", "No offers found");
        }
        List<Map<String, String>> deals = new ArrayList<>();
        for (Map<String, String> d : Store.rows("deals")) {
            if (d.get("ServiceId").equals(business.get("ServiceId"))) {
                Map<String, String> vote = Store.row("offerlikes", user.get("EncryptedFollowerId") + "/" + d.get("DealsId"));
                Map<String, String> deal = new LinkedHashMap<>(d);
                deal.put("IsLike", vote == null ? "0" : vote.get("IsLike").equals("1") ? "-1" : "1");
                deals.add(deal);
            }
        }
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("ExpiryDate", business.get("ExpiryDate"));
        detail.put("Deals", deals);
        Map<String, Object> answer = ApiServer.reply("1", "success");
        answer.put("OfferDetail", detail);
        return answer;
    }

    /** Stores the user's vote on DealId: IsLike "1" like, "0" dislike (as OfferQrActivity sends it). */
    private Map<String, ?> likeDislike(ApiServer.Call call) {
        Map<String, String> user = Store.session(call.params);
        if (user == null) {
            return ApiServer.authFailed();
        }
        String isLike = call.param("IsLike");
        if (Store.row("deals", call.param("DealId")) == null || !(isLike.equals("1") || isLike.equals("0"))) {
            return ApiServer.reply("0", "Invalid deal or vote");
        }
        Store.put("offerlikes", user.get("EncryptedFollowerId") + "/" + call.param("DealId"),
                Store.fields("DealId", call.param("DealId"), "IsLike", isLike));
        return ApiServer.reply("1", "success");
    }
}
