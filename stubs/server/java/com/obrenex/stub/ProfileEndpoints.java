package com.obrenex.stub;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the API server stand-in (see ApiServer): profile and picture, settings, contact us, get involved.
 *
 * profileupdate and settingupdate change the user's row (under the names login answers with:
 * MobileNumber, CountryId, StateId, Zipcode, ...). uploadprofilepic keeps the picture among the
 * served files under ProfilePics/ and stores its path as the user's ProfilePic. contactus stores
 * the message in "contactmessages"; getinvolvedadd stores the form in "involvements" under the
 * user's login Email, which getinvolvebyemail looks up.
 */
public final class ProfileEndpoints implements Endpoints {

    @Override
    public void register(ApiServer server) {
        server.registerSignedIn("profileupdate", this::profileUpdate);
        server.register("uploadprofilepic", this::uploadPicture);
        server.registerSignedIn("settingupdate", this::settings);
        server.registerSignedIn("contactus", this::contactUs);
        server.registerSignedIn("getinvolvebyemail", this::involvement);
        server.registerSignedIn("getinvolvedadd", this::involve);
    }

    /** The stored state StateId when it is one of country CountryId's, else null. */
    private static Map<String, String> state(String countryId, String stateId) {
        Map<String, String> state = Store.row("states", stateId);
        return state != null && state.get("CountryId").equals(countryId) ? state : null;
    }

    private Map<String, ?> profileUpdate(ApiServer.Call call, Map<String, String> user) {
        String missing = call.missing("FirstName", "LastName", "AddressLine1", "CityName", "ZipCode");
        if (missing != null) {
            return ApiServer.reply("0", missing);
        }
        if (state(call.param("Countryid"), call.param("Stateid")) == null) {
            return ApiServer.reply("0", "Select a state of the country");
        }
        String[] sent = {"FirstName", "MI", "LastName", "ISDCode", "Countryid", "Stateid", "AddressLine1",
                "AddressLine2", "CityName", "Mobile", "ZipCode"};
        String[] stored = {"FirstName", "MI", "LastName", "ISDCode", "CountryId", "StateId", "AddressLine1",
                "AddressLine2", "CityName", "MobileNumber", "Zipcode"};
        for (int i = 0; i < sent.length; i++) {
            user.put(stored[i], call.param(sent[i]));
        }
        return ApiServer.reply("1", "Profile updated successfully");
    }

    /**
     * The multipart body's "file" part (boundary from Content-Type) becomes the served file
     * ProfilePics/<FollowerId>-<n>.<ext>; FilePath answers with that path. Only FollowerId is sent.
     */
    private Map<String, ?> uploadPicture(ApiServer.Call call) {
        Map<String, String> user = Store.row("users", call.param("FollowerId"));
        if (user == null) {
            return ApiServer.authFailed();
        }
        String type = String.valueOf(call.headers.getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        byte[] body = call.body;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = at < 0 ? -1 : text.indexOf("name=\"file\"");
        int start = part < 0 ? -1 : text.indexOf("\r\n\r\n", part);
        int end = start < 0 ? -1 : text.indexOf("\r\n--" + type.substring(at + 9).trim(), start + 4);
        if (end < 0 || end == start + 4) {
            return ApiServer.reply("0", "No picture was sent");
        }
        String header = text.substring(part, start);
        String name = header.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".jpg";
        String path = "ProfilePics/" + user.get("EncryptedFollowerId") + "-" + Store.newId().substring(0, 8) + ext;
        Store.files().put("/" + path, Arrays.copyOfRange(body, start + 4, end));
        user.put("ProfilePic", path);
        return ApiServer.reply("1", "Profile picture uploaded successfully", "FilePath", path);
    }

    /** The four switches; a value other than "true" or "false" leaves that setting as it was. */
    private Map<String, ?> settings(ApiServer.Call call, Map<String, String> user) {
        for (String key : new String[]{"IsNewsNotify", "IsEventNotify", "IsMobilePrivacy", "IsEmailPrivacy"}) {
            if (call.param(key).equals("true") || call.param(key).equals("false")) {
                user.put(key, call.param(key));
            }
        }
        return ApiServer.reply("1", "Settings updated successfully");
    }

    private Map<String, ?> contactUs(ApiServer.Call call, Map<String, String> user) {
        String missing = call.missing("FirstName", "LastName", "Message");
        if (missing == null && call.param("IsEmailRespnse").equals("1") && !call.param("Email").contains("@")) {
            missing = "An email address is needed for a reply";
        }
        if (missing != null) {
            return ApiServer.reply("0", missing);
        }
        Store.put("contactmessages", Store.newId(), call.paramsWithoutToken());
        return ApiServer.reply("1", "Your message was sent successfully");
    }

    /** involvedApiModel: the form stored for the user's own Email, or ReturnCode "0" when there is none. */
    private Map<String, ?> involvement(ApiServer.Call call, Map<String, String> user) {
        Map<String, String> involved = user.get("Email").equalsIgnoreCase(call.param("Email"))
                ? Store.row("involvements", call.param("Email").toLowerCase()) : null;
        if (involved == null) {
            return ApiServer.reply("0", "No record found");
        }
        return ApiServer.reply("1", "Success", "involvedApiModel", involved);
    }

    /** Stores (or replaces) the user's get-involved form after checking it. */
    private Map<String, ?> involve(ApiServer.Call call, Map<String, String> user) {
        String missing = call.missing("FirstName", "LastName", "AddressLine1", "CityName", "ZipCode");
        if (missing != null) {
            return ApiServer.reply("0", missing);
        }
        Map<String, String> state = state(call.param("Countryid"), call.param("Stateid"));
        if (state == null) {
            return ApiServer.reply("0", "Select a state of the country");
        }
        String key = user.get("Email").toLowerCase();
        Map<String, String> before = Store.row("involvements", key);
        Map<String, String> involved = new LinkedHashMap<>();
        involved.put("InvolvedId", before == null ? Store.newId() : before.get("InvolvedId"));
        for (String field : new String[]{"FirstName", "MI", "LastName", "Email", "ISDCode", "Mobile", "Countryid",
                "AddressLine1", "AddressLine2", "CityName", "Stateid", "ZipCode"}) {
            involved.put(field, call.param(field));
        }
        involved.put("CountryName", Store.row("countries", state.get("CountryId")).get("CountryName"));
        involved.put("stateName", state.get("StateName"));
        involved.put("CreateDate", before == null ? LocalDate.now().toString() : before.get("CreateDate"));
        involved.put("Status", "Submitted");
        Store.put("involvements", key, involved);
        return ApiServer.reply("1", "Data submitted successfully");
    }
}
