package com.obrenex.stub;

import java.util.Map;

/**
 * Part of the API server stand-in (see ApiServer): sign-up, sign-in, forgotten and changed passwords, log out.
 *
 * A user row holds the UserDetail fields that login answers (FIELDS), Email and Password for a
 * member who signed up, and IsSkip "true" for a guest (Switch_Screen's Skip), who has no Email.
 */
public final class AccountEndpoints implements Endpoints {

    /** The UserDetail fields SignIn reads from login (SignUp and Switch_Screen read some of them from signup). */
    private static final String[] FIELDS = {"FirstName", "MI", "LastName", "Title", "MobileNumber", "CountryId",
            "StateId", "CityName", "AddressLine1", "AddressLine2", "Zipcode", "EncryptedSessionToken",
            "EncryptedFollowerId", "IsHeadlineNotify", "IsNewsNotify", "IsEventNotify", "IsSkip", "ISDCode",
            "IsEmailVerified", "BirthMonth", "BirthDayName", "Accupation", "Employer", "AddressId", "Latitude",
            "Longitude", "ProfilePic", "MessageCount", "CountryName", "StateName", "MemberType", "ReferrelCode",
            "IsFree", "NickName", "SCCID"};

    @Override
    public void register(ApiServer server) {
        server.register("signup", this::signup);
        server.register("login", this::login);
        server.registerSignedIn("ValidateEmail", this::validateEmail);
        server.register("forgotpassword", this::forgotPassword);
        server.registerSignedIn("changepassword", this::changePassword);
        server.registerSignedIn("logout", this::logout);
    }

    /**
     * IsSkip "true" stores a guest; otherwise a member with the form's names, Email, Password,
     * MobileNumber and ISDCode, refused when the Email is taken. Answers the new user's UserDetail.
     */
    private Map<String, ?> signup(ApiServer.Call call) {
        Map<String, String> user = Store.fields();
        for (String field : FIELDS) {
            user.put(field, "");
        }
        user.putAll(Store.fields("IsHeadlineNotify", "true", "IsNewsNotify", "true", "IsEventNotify", "true",
                "IsEmailVerified", "false", "MessageCount", "0", "IsFree", "true", "IsSkip", "true"));
        if (!call.param("IsSkip").equalsIgnoreCase("true")) {
            String email = call.param("Email").trim();
            if (email.isEmpty() || call.param("Password").isEmpty()) {
                return ApiServer.reply("0", "Email and password are required.");
            }
            if (Store.userByEmail(email) != null) {
                return ApiServer.reply("0", "This email is already registered.");
            }
            for (String field : new String[]{"FirstName", "MI", "LastName", "MobileNumber", "ISDCode"}) {
                user.put(field, call.param(field));
            }
            user.putAll(Store.fields("Email", email, "Password", call.param("Password"), "IsSkip", "false",
                    "ReferrelCode", Store.newId().substring(0, 8).toUpperCase()));
        }
        return ApiServer.reply("1", "Registered successfully.", "UserDetail", detail(Store.addUser(user)));
    }

    /** Email and Password of a stored user: its UserDetail, with a new session after a logout. */
    private Map<String, ?> login(ApiServer.Call call) {
        Map<String, String> user = Store.userByEmail(call.param("Email").trim());
        if (user == null || !call.param("Password").equals(user.get("Password"))) {
            return ApiServer.reply("0", "Invalid email or password.");
        }
        user.putIfAbsent("EncryptedSessionToken", Store.newId());
        return ApiServer.reply("1", "Login successful.", "UserDetail", detail(user));
    }

    /** Sends (here: answers) the verification mail for the signed-in user's Email. */
    private Map<String, ?> validateEmail(ApiServer.Call call, Map<String, String> user) {
        return ApiServer.reply("1", "A verification link has been sent to " + user.getOrDefault("Email", "") + ".");
    }

    private Map<String, ?> forgotPassword(ApiServer.Call call) {
        Map<String, String> user = Store.userByEmail(call.param("Email").trim());
        if (user == null) {
            return ApiServer.reply("0", "No account is registered with this email.");
        }
        return ApiServer.reply("1", "A link to reset your password has been sent to " + user.get("Email") + ".");
    }

    /** The new Password for the signed-in user (the app checks the old one). */
    private Map<String, ?> changePassword(ApiServer.Call call, Map<String, String> user) {
        user.put("Password", call.param("Password"));
        return ApiServer.reply("1", "Password changed successfully.");
    }

    /** Ends the session: its token is refused from now on, until the next login. */
    private Map<String, ?> logout(ApiServer.Call call, Map<String, String> user) {
        user.remove("EncryptedSessionToken");
        return ApiServer.reply("1", "Logged out successfully.");
    }

    /** The user's UserDetail; CountryName and StateName from the stored countries and states when the row has none. */
    private static Map<String, String> detail(Map<String, String> user) {
        Map<String, String> detail = Store.pick(user, FIELDS);
        Map<String, String> country = Store.row("countries", user.get("CountryId"));
        Map<String, String> state = Store.row("states", user.get("StateId"));
        if (detail.get("CountryName").isEmpty() && country != null) {
            detail.put("CountryName", country.get("CountryName"));
        }
        if (detail.get("StateName").isEmpty() && state != null) {
            detail.put("StateName", state.get("StateName"));
        }
        return detail;
    }
}
