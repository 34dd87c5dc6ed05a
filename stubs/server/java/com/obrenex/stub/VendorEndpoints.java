package com.obrenex.stub;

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

    private static final String[] CATEGORY = {"CategoryId", "CategoryName", "ImagePath"};
    private static final String[] DEAL = {"DealsId", "ServiceId", "DealTitle", "DealCode"};
    private static final String[] BUSINESS = {"ServiceId", "CategoryId", "Lists", "BusinessName", "BusinessType",
            "BusinessServiceType", "BusinessDescription", "BusinessPhone", "BusinessWebsite", "BusinessLogo",
            "Address1", "Address2", "City", "State", "ZipCode", "ExpiryDate"};

    @Override
    public void register(ApiServer server) {
        Store.seed("vendorcategories", "CategoryId", Store.read("vendor-categories.tsv", CATEGORY));
        Store.seed("businesses", "ServiceId", Store.read("businesses.tsv", BUSINESS));
        Store.seed("deals", "DealsId", Store.read("deals.tsv", DEAL));
        server.registerSignedIn("getpreferredvendorCategory", this::categories);
        server.registerSignedIn("getsccvendors", (call, user) -> businesses(call, "scc"));
        server.registerSignedIn("getpreferredvendors", (call, user) -> businesses(call, "preferred"));
        server.registerSignedIn("getoffersanddeals", (call, user) -> businesses(call, "offer"));
        server.registerSignedIn("getofferanddealdetail", this::offerDetail);
        server.registerSignedIn("offerlikedislike", this::likeDislike);
    }

    /** PreferredVendorList[] {CategoryId, CategoryName, ImagePath}; the category screens look for "success". */
    private Map<String, ?> categories(ApiServer.Call call, Map<String, String> user) {
        return ApiServer.reply("1", "success", "PreferredVendorList", Store.pickRows("vendorcategories", CATEGORY));
    }

    /** VendorList[]: the businesses of the CategoryId on this list, with every field VendorsActivity reads. */
    private Map<String, ?> businesses(ApiServer.Call call, String list) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> b : Store.rows("businesses")) {
            if (b.get("CategoryId").equals(call.param("CategoryId"))
                    && Arrays.asList(b.get("Lists").split(",")).contains(list)) {
                found.add(Store.pick(b, BUSINESS));
            }
        }
        return ApiServer.reply("1", "success", "VendorList", found);
    }

    /**
     * OfferDetail {ExpiryDate, Deals[] {DealsId, DealTitle, DealCode, IsLike}} of the business
     * ServiceId. IsLike is this user's stored vote in the form OfferQrActivity reads it: "-1"
     * liked, "1" disliked, "0" none.
     */
    private Map<String, ?> offerDetail(ApiServer.Call call, Map<String, String> user) {
        Map<String, String> business = Store.row("businesses", call.param("ServiceId"));
        if (business == null || !business.get("Lists").contains("offer")) {
            return ApiServer.reply("0", "No offers found");
        }
        List<Map<String, String>> deals = new ArrayList<>();
        for (Map<String, String> d : Store.rows("deals")) {
            if (d.get("ServiceId").equals(business.get("ServiceId"))) {
                Map<String, String> vote = Store.row("offerlikes", user.get("EncryptedFollowerId") + "/" + d.get("DealsId"));
                Map<String, String> deal = Store.pick(d, DEAL);
                deal.put("IsLike", vote == null ? "0" : vote.get("IsLike").equals("1") ? "-1" : "1");
                deals.add(deal);
            }
        }
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("ExpiryDate", business.get("ExpiryDate"));
        detail.put("Deals", deals);
        return ApiServer.reply("1", "success", "OfferDetail", detail);
    }

    /** Stores the user's vote on DealId: IsLike "1" like, "0" dislike (as OfferQrActivity sends it). */
    private Map<String, ?> likeDislike(ApiServer.Call call, Map<String, String> user) {
        String isLike = call.param("IsLike");
        if (Store.row("deals", call.param("DealId")) == null || !(isLike.equals("1") || isLike.equals("0"))) {
            return ApiServer.reply("0", "Invalid deal or vote");
        }
        Store.put("offerlikes", user.get("EncryptedFollowerId") + "/" + call.param("DealId"),
                Store.fields("DealId", call.param("DealId"), "IsLike", isLike));
        return ApiServer.reply("1", "success");
    }
}
