package com.obrenex.stub;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the API server stand-in (see ApiServer): benefits, business sign-up and referrals, chapters, board members, president's message, about us.
 *
 * Seeded from the data folder: benefits.tsv ("benefits"), chapters.tsv ("chapters"),
 * board-members.tsv ("boardmembers") and organisation.properties (the about and president pages).
 * Business sign-ups and referrals are stored in "vendorsignups" and "vendorreferrals".
 */
public final class OrganisationEndpoints implements Endpoints {

    private static final String[] BENEFIT = {"MemberBenefitId", "EncryptedMemberBenefitId", "Title", "Description",
            "AddedBy", "AddedByDate", "ShareLink"};
    private static final String[] CHAPTER = {"ChapterId", "Title", "ImagePath"};
    private static final String[] BOARD_MEMBER = {"MemberId", "MemberName", "Title", "ImagePath"};

    private Map<String, String> pages;

    @Override
    public void register(ApiServer server) {
        Store.seed("benefits", "MemberBenefitId", Store.read("benefits.tsv", BENEFIT));
        Store.seed("chapters", "ChapterId", Store.read("chapters.tsv", CHAPTER));
        Store.seed("boardmembers", "MemberId", Store.read("board-members.tsv", BOARD_MEMBER));
        pages = Store.properties("organisation.properties");
        // the stored tables as arrays; the chapter and board screens look for "success"
        server.registerSignedIn("getmemberbenefits",
                (call, user) -> ApiServer.reply("1", "success", "MemberBenefits", Store.pickRows("benefits", BENEFIT)));
        server.registerSignedIn("getsscchapter",
                (call, user) -> ApiServer.reply("1", "success", "ChapterList", Store.pickRows("chapters", CHAPTER)));
        server.registerSignedIn("getboardmembers",
                (call, user) -> ApiServer.reply("1", "success", "Members", Store.pickRows("boardmembers", BOARD_MEMBER)));
        server.registerSignedIn("getpresidentmessage", (call, user) -> page("presidentMessageModel", "president."));
        server.registerSignedIn("getaboutdetail", (call, user) -> page("aboutApiModel", "about."));
        server.registerSignedIn("vendorsignup", this::vendorSignUp);
        server.registerSignedIn("refervendor", this::referVendor);
    }

    /** A page {ImagePath, Content} from organisation.properties under this key. */
    private Map<String, ?> page(String key, String prefix) {
        Map<String, String> page = new LinkedHashMap<>();
        page.put("ImagePath", pages.getOrDefault(prefix + "ImagePath", ""));
        page.put("Content", pages.getOrDefault(prefix + "Content", ""));
        return ApiServer.reply("1", "success", key, page);
    }

    /** Stores the business SscVendorSignUp sends, all its required fields given, for the organisation to review. */
    private Map<String, ?> vendorSignUp(ApiServer.Call call, Map<String, String> user) {
        String missing = call.missing("BusinessName", "BusinessType", "BusinessPhone", "Address1", "City",
                "CountryId", "StateId", "ZipCode");
        if (missing != null) {
            return ApiServer.reply("0", missing);
        }
        Store.put("vendorsignups", Store.newId(), call.paramsWithoutToken());
        return ApiServer.reply("1", "Thank you, your business has been submitted for review");
    }

    /** Stores the business ReferVendor sends; BusinessName is required. */
    private Map<String, ?> referVendor(ApiServer.Call call, Map<String, String> user) {
        String missing = call.missing("BusinessName");
        if (missing != null) {
            return ApiServer.reply("0", missing);
        }
        Store.put("vendorreferrals", Store.newId(), call.paramsWithoutToken());
        return ApiServer.reply("1", "Thank you for referring " + call.param("BusinessName"));
    }
}
