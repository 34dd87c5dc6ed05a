package com.obrenex.stub;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Part of the API server stand-in (see ApiServer): benefits, business sign-up and referrals, chapters, board members, president's message, about us.
 *
 * Seeded from the data folder: benefits.tsv ("benefits"), chapters.tsv ("chapters"),
 * board-members.tsv ("boardmembers") and organisation.properties (the about and president pages).
 * Business sign-ups and referrals are stored in "vendorsignups" and "vendorreferrals".
 */
public final class OrganisationEndpoints implements Endpoints {

    private final Properties pages = new Properties();

    @Override
    public void register(ApiServer server) {
        Path dir = Paths.get(System.getProperty("obrenex.stub.data", "stubs/server/data"));
        VendorEndpoints.seed(dir.resolve("benefits.tsv"), "benefits", "MemberBenefitId", "EncryptedMemberBenefitId",
                "Title", "Description", "AddedBy", "AddedByDate", "ShareLink");
        VendorEndpoints.seed(dir.resolve("chapters.tsv"), "chapters", "ChapterId", "Title", "ImagePath");
        VendorEndpoints.seed(dir.resolve("board-members.tsv"), "boardmembers", "MemberId", "MemberName", "Title", "ImagePath");
        try (InputStream in = Files.newInputStream(dir.resolve("organisation.properties"))) {
            pages.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.register("getmemberbenefits", call -> list(call, "MemberBenefits", "benefits"));
        server.register("getsscchapter", call -> list(call, "ChapterList", "chapters"));
        server.register("getboardmembers", call -> list(call, "Members", "boardmembers"));
        server.register("getpresidentmessage", call -> page(call, "presidentMessageModel", "president."));
        server.register("getaboutdetail", call -> page(call, "aboutApiModel", "about."));
        server.register("vendorsignup", this::vendorSignUp);
        server.register("refervendor", this::referVendor);
    }

    /** The stored table as an array under this key; the chapter and board screens look for "success". */
    private Map<String, ?> list(ApiServer.Call call, String key, String table) {
        if (Store.session(call.params) == null) {
            return ApiServer.authFailed();
        }
        Map<String, Object> answer = ApiServer.reply("1", "success");
        answer.put(key, Store.rows(table));
        return answer;
    }

    /** A page {ImagePath, Content} from organisation.properties under this key. */
    private Map<String, ?> page(ApiServer.Call call, String key, String prefix) {
        if (Store.session(call.params) == null) {
            return ApiServer.authFailed();
        }
        Map<String, String> page = new LinkedHashMap<>();
        page.put("ImagePath", pages.getProperty(prefix + "ImagePath", ""));
        page.put("Content", pages.getProperty(prefix + "Content", ""));
        Map<String, Object> answer = ApiServer.reply("1", "success");
        answer.put(key, page);
        return answer;
    }

    /** Stores the business SscVendorSignUp sends, all its required fields given, for the organisation to review. */
    private Map<String, ?> vendorSignUp(ApiServer.Call call) {
        Map<String, String> user = Store.session(call.params);
        if (user == null) {
            return ApiServer.authFailed();
        }
        for (String required : new String[]{"BusinessName", "BusinessType", "BusinessPhone", "Address1", "City",
                "CountryId", "StateId", "ZipCode"}) {
            if (call.param(required).trim().isEmpty()) {
                return ApiServer.reply("0", required + " is required");
            }
        }
        Map<String, String> signUp = new LinkedHashMap<>(call.params);
        signUp.remove("SessionToken");
        Store.put("vendorsignups", Store.newId(), signUp);
        return ApiServer.reply("1", "Thank you, your business has been submitted for review");
    }

    /** Stores the business ReferVendor sends; BusinessName is required. */
    private Map<String, ?> referVendor(ApiServer.Call call) {
        Map<String, String> user = Store.session(call.params);
        if (user == null) {
            return ApiServer.authFailed();
        }
        if (call.param("BusinessName").trim().isEmpty()) {
            return ApiServer.reply("0", "BusinessName is required");
        }
        Map<String, String> referral = new LinkedHashMap<>(call.params);
        referral.remove("SessionToken");
        Store.put("vendorreferrals", Store.newId(), referral);
        return ApiServer.reply("1", "Thank you for referring " + call.param("BusinessName"));
    }
}
