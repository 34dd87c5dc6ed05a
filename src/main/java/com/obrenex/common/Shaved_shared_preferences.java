/*
 * Keeps the app's user, session and settings values on the device through Android
 * SharedPreferences, as strings except for two ints. Each value lives in its own private
 * preferences file, whose name usually matches its key. Setters write and commit at once, and
 * getters read back with a fixed default. Instances share only the Context, so a value saved
 * through one instance is seen by every other instance in the same app. Passwords go through
 * hash_Password into a "salt:hash" string that is_Password checks, and CLEAR resets the login flag
 * and a fixed group of identity values.
 */
package com.obrenex.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.util.UUID;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Holds no cached values: every getter reads the file fresh and every setter writes through. Two
 * instances can therefore be used side by side without going stale. A new value only needs a
 * set_/get_ pair that uses the same file name and key in both methods.
 */
public class Shaved_shared_preferences {

    /**
     * Every method uses this Context to open its preferences file. Nothing checks it for null, so
     * a null context fails with NullPointerException on the first read or write, not when the
     * object is built. If an Activity is passed, this object keeps it reachable for as long as the
     * object itself is held.
     */
    Context activity;

    /**
     * No file is opened here. Each call opens its file by name, and Android hands back the same
     * SharedPreferences instance for the same name, so repeated opens are cheap.
     */
    public Shaved_shared_preferences(Context context) {
        activity = context;
    }

    public void set_UniqueID(String UniqueID) {
        // File and key are both "UniqueID". Most setters below follow this pattern. commit()
        // writes to disk synchronously on the calling thread, and its boolean result is ignored,
        // so a failed write goes unreported.
        SharedPreferences.Editor editor = activity.getSharedPreferences("UniqueID", Context.MODE_PRIVATE).edit();
        // Passing null to putString removes the key, so get_UniqueID then falls back to its
        // default "" again.
        editor.putString("UniqueID", UniqueID);
        editor.commit();
    }

    public String get_UniqueID() {
        SharedPreferences pref = activity.getSharedPreferences("UniqueID", Context.MODE_PRIVATE);
        // Returns "" both when nothing was ever saved and after CLEAR, so callers cannot tell a
        // cleared value from one never set.
        return (pref.getString("UniqueID", ""));
    }

    public void set_Title(String Title) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("Title", Context.MODE_PRIVATE).edit();
        editor.putString("Title", Title);
        editor.commit();
    }

    public String get_Title() {
        SharedPreferences pref = activity.getSharedPreferences("Title", Context.MODE_PRIVATE);
        return (pref.getString("Title", ""));
    }

    /**
     * Saves under the "Skip" file and key. This is separate from the int that set_Push keeps under
     * key "Skip" in the "push" file.
     */
    public void set_Skip(String skip) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("Skip", Context.MODE_PRIVATE).edit();
        editor.putString("Skip", skip);
        editor.commit();
    }

    public String get_Skip() {
        SharedPreferences pref =activity.getSharedPreferences("Skip", Context.MODE_PRIVATE);
        // Default is the string "false", not "". A caller comparing to "true" sees no match before
        // anything is saved.
        return (pref.getString("Skip", "false"));
    }

    public void set_IsFree(String IsFree) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("IsFree", Context.MODE_PRIVATE).edit();
        editor.putString("IsFree", IsFree);
        editor.commit();
    }

    public String get_IsFree() {
        SharedPreferences pref =activity.getSharedPreferences("IsFree", Context.MODE_PRIVATE);
        // Like get_Skip, this defaults to the string "false" rather than "".
        return (pref.getString("IsFree", "false"));
    }


    /******** Donation URL ************/
    public void set_user_donationURL(String donationURL) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("donationURL", Context.MODE_PRIVATE).edit();
        // String.valueOf on a null reference gives the four-letter text "null". That text is
        // stored, so get_user_donationURL returns "null" rather than the "" default. Setters that
        // pass the value straight to putString remove the key on null instead.
        editor.putString("donationURL", String.valueOf(donationURL));
        editor.commit();
    }

    public String  get_user_donationURL() {
        SharedPreferences pref = activity.getSharedPreferences("donationURL", Context.MODE_PRIVATE);
        return (pref.getString("donationURL", ""));
    }

    /******** Verified User ************/

    public void set_IsVerified(String IsVerified) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("IsVerified", Context.MODE_PRIVATE).edit();
        editor.putString("IsVerified", IsVerified);
        editor.commit();
    }

    public String  get_IsVerified() {
        SharedPreferences pref = activity.getSharedPreferences("IsVerified", Context.MODE_PRIVATE);
        // Defaults to "", not "false", so a check for "false" does not match until a value has
        // been saved.
        return (pref.getString("IsVerified", ""));
    }


    public void set_NickName(String nickName) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("NickName", Context.MODE_PRIVATE).edit();
        editor.putString("NickName", nickName);
        editor.commit();
    }

    public String  get_NickName() {
        SharedPreferences pref = activity.getSharedPreferences("NickName", Context.MODE_PRIVATE);
        return (pref.getString("NickName", ""));
    }

    /******** Message Count ************/

    public void set_MessageCount(String MessageCount) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("MessageCount", Context.MODE_PRIVATE).edit();
        editor.putString("MessageCount", MessageCount);
        editor.commit();
    }

    public String  get_MessageCount() {
        // The count is kept as text with default "". Integer.parseInt on an unsaved count
        // therefore throws NumberFormatException instead of giving 0.
        SharedPreferences pref =activity.getSharedPreferences("MessageCount", Context.MODE_PRIVATE);
        return (pref.getString("MessageCount", ""));
    }

    public void set_FormsLink(String FormsLink) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("FormsLink", Context.MODE_PRIVATE).edit();
        editor.putString("FormsLink", FormsLink);
        editor.commit();
    }

    public String  get_FormsLink() {
        SharedPreferences pref = activity.getSharedPreferences("FormsLink", Context.MODE_PRIVATE);
        return (pref.getString("FormsLink", ""));
    }

    public void set_GrievancesLink(String GrievancesLink) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("GrievancesLink", Context.MODE_PRIVATE).edit();
        editor.putString("GrievancesLink", GrievancesLink);
        editor.commit();
    }

    public String  get_GrievancesLink() {
        SharedPreferences pref = activity.getSharedPreferences("GrievancesLink", Context.MODE_PRIVATE);
        return (pref.getString("GrievancesLink", ""));
    }

    public void set_TourSwapLink(String TourSwapLink) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("TourSwapLink", Context.MODE_PRIVATE).edit();
        editor.putString("TourSwapLink", TourSwapLink);
        editor.commit();
    }

    public String  get_TourSwapLink() {
        SharedPreferences pref = activity.getSharedPreferences("TourSwapLink", Context.MODE_PRIVATE);
        return (pref.getString("TourSwapLink", ""));
    }

    public void set_VendorLink(String VendorLink) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("VendorLink", Context.MODE_PRIVATE).edit();
        editor.putString("VendorLink", VendorLink);
        editor.commit();
    }

    public String  get_VendorLink() {
        SharedPreferences pref = activity.getSharedPreferences("VendorLink", Context.MODE_PRIVATE);
        return (pref.getString("VendorLink", ""));
    }

    public void set_DealsLink(String DealsLink) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("DealsLink", Context.MODE_PRIVATE).edit();
        editor.putString("DealsLink", DealsLink);
        editor.commit();
    }

    public String  get_DealsLink() {
        SharedPreferences pref = activity.getSharedPreferences("DealsLink", Context.MODE_PRIVATE);
        return (pref.getString("DealsLink", ""));
    }

    public void set_StoreLink(String StoreLink) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("StoreLink", Context.MODE_PRIVATE).edit();
        editor.putString("StoreLink", StoreLink);
        editor.commit();
    }

    public String  get_StoreLink() {
        SharedPreferences pref = activity.getSharedPreferences("StoreLink", Context.MODE_PRIVATE);
        return (pref.getString("StoreLink", ""));
    }

    public void set_MemberType(String MemberType) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("MemberType", Context.MODE_PRIVATE).edit();
        editor.putString("MemberType", MemberType);
        editor.commit();
    }

    public String  get_MemberType() {
        SharedPreferences pref = activity.getSharedPreferences("MemberType", Context.MODE_PRIVATE);
        return (pref.getString("MemberType", ""));
    }

    public void set_PushType(String push) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("PushType", Context.MODE_PRIVATE).edit();
        editor.putString("PushType", push);
        editor.commit();
    }

    public String  get_PushType() {
        SharedPreferences pref = activity.getSharedPreferences("PushType", Context.MODE_PRIVATE);
        // Defaults to "Home" when no push type has been saved.
        return (pref.getString("PushType", "Home"));
    }

    public void set_PushID(String push) {
        // File and key are spelled "PushId", in a different case from the method name. Changing
        // the string would leave values already saved under the old name unread.
        SharedPreferences.Editor editor = activity.getSharedPreferences("PushId", Context.MODE_PRIVATE).edit();
        editor.putString("PushId", push);
        editor.commit();
    }

    public String  get_PushID() {
        SharedPreferences pref = activity.getSharedPreferences("PushId", Context.MODE_PRIVATE);
        // Defaults to the string "0". Parsing it gives 0 before any id has been saved.
        return (pref.getString("PushId", "0"));
    }

    public void set_Push(int push) {
        // Stores an int, not a string, under key "Skip" in the "push" file. If a String were ever
        // put under this key in this file, getInt in get_Push would throw ClassCastException.
        SharedPreferences.Editor editor = activity.getSharedPreferences("push", Context.MODE_PRIVATE).edit();
        editor.putInt("Skip", push);
        editor.commit();
    }

    public int get_Push() {
        SharedPreferences pref = activity.getSharedPreferences("push", Context.MODE_PRIVATE);
        // Returns 0 when no int has been saved yet.
        return (pref.getInt("Skip", 0));
    }

    public void set_Profile(String Profile) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("Profile", Context.MODE_PRIVATE).edit();
        editor.putString("Profile", Profile);
        editor.commit();
    }

    public String  get_Profile() {
        SharedPreferences pref = activity.getSharedPreferences("Profile", Context.MODE_PRIVATE);
        return (pref.getString("Profile", ""));
    }

    public void set_NewProfile(String Profile) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("NewProfile", Context.MODE_PRIVATE).edit();
        // NewProfile uses its own file, apart from Profile. CLEAR blanks Profile but leaves
        // NewProfile as it is.
        editor.putString("NewProfile", Profile);
        editor.commit();
    }

    public String  get_NewProfile() {
        SharedPreferences pref = activity.getSharedPreferences("NewProfile", Context.MODE_PRIVATE);
        return (pref.getString("NewProfile", ""));
    }

    public void set_Email(String Email) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("Email", Context.MODE_PRIVATE).edit();
        // CLEAR does not reset Email, so it survives a cleared session.
        editor.putString("Email", Email);
        editor.commit();
    }

    public String get_Email() {
        SharedPreferences pref = activity.getSharedPreferences("Email", Context.MODE_PRIVATE);
        return (pref.getString("Email", ""));
    }

    /******** Password: kept as a salted hash ("salt:hash"), checked with is_Password ************/
    public void set_Password(String Password) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("Password", Context.MODE_PRIVATE).edit();
        // An empty password is stored as "", which makes is_Password return false for any input.
        // Any other password is hashed with a fresh random UUID salt on each call, so saving the
        // same password twice gives two different stored strings. Compare passwords through
        // is_Password, not against get_Password. A null argument throws NullPointerException from
        // equals.
        editor.putString("Password", Password.equals("") ? "" : hash_Password(Password, UUID.randomUUID().toString()));
        editor.commit();
    }

    public String  get_Password() {
        SharedPreferences pref = activity.getSharedPreferences("Password", Context.MODE_PRIVATE);
        // Returns the stored "salt:hash" string, an older plain value, or "". It never returns the
        // password itself once it has been hashed.
        return (pref.getString("Password", ""));
    }

    // A password stored in plain text before hashing still matches until the next login saves its hash
    public boolean is_Password(String Password) {
        String stored = get_Password();
        // Stored "" gives false. If the stored text has a colon, the part before the first colon
        // is taken as the salt. UUID salts hold hyphens but no colons, and Base64 has none either.
        // The input is then rehashed with that salt and the whole "salt:hash" strings are
        // compared. Stored text without a colon is compared to the input directly.
        return !stored.equals("") && (stored.contains(":") ? stored.equals(hash_Password(Password, stored.split(":")[0])) : stored.equals(Password));
    }

    /**
     * The result is deterministic for the same password and salt, which is what lets is_Password
     * recompute and compare. It uses PBKDF2 with HMAC-SHA1 at 10000 iterations for a 256-bit key,
     * that is 32 bytes. That encodes to 44 Base64 characters, so a 36-character UUID salt plus the
     * colon gives an 81-character stored string.
     */
    private static String hash_Password(String Password, String salt) {
        try {
            // salt.getBytes() uses the platform default charset, which is UTF-8 on Android. UUID
            // salts are plain ASCII, so their bytes come out the same under it.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(Password.toCharArray(), salt.getBytes(), 10000, 256)).getEncoded();
            // NO_WRAP keeps the encoded hash free of line breaks. The stored format is then
            // exactly salt, one colon, and 44 hash characters.
            return salt + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Wraps the checked exception in an unchecked one, so set_Password and is_Password
            // need no throws clause. It fires only if the PBKDF2WithHmacSHA1 algorithm is
            // unavailable or rejects the key spec.
            throw new IllegalStateException(e);
        }
    }

    public void set_Longitude(String Longitude) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("Longitude", Context.MODE_PRIVATE).edit();
        // Coordinates are kept as text. Double.parseDouble on the "" default throws
        // NumberFormatException, so check for empty before parsing.
        editor.putString("Longitude", Longitude);
        editor.commit();
    }

    public String  get_Longitude() {
        SharedPreferences pref = activity.getSharedPreferences("Longitude", Context.MODE_PRIVATE);
        return (pref.getString("Longitude", ""));
    }

    public void set_Latitude(String Latitude) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("Latitude", Context.MODE_PRIVATE).edit();
        // Stored separately from Longitude in its own file. Clearing or overwriting one does not
        // touch the other.
        editor.putString("Latitude", Latitude);
        editor.commit();
    }

    public String  get_Latitude() {
        SharedPreferences pref = activity.getSharedPreferences("Latitude", Context.MODE_PRIVATE);
        return (pref.getString("Latitude", ""));
    }

    public void set_AddressId(String AddressId) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("AddressId", Context.MODE_PRIVATE).edit();
        // Kept as text. Like the other address values, CLEAR does not reset it.
        editor.putString("AddressId", AddressId);
        editor.commit();
    }

    public String  get_AddressId() {
        SharedPreferences pref = activity.getSharedPreferences("AddressId", Context.MODE_PRIVATE);
        return (pref.getString("AddressId", ""));
    }

    public void set_Employer(String Employer) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("Employer", Context.MODE_PRIVATE).edit();
        editor.putString("Employer", Employer);
        editor.commit();
    }

    public String  get_Employer() {
        SharedPreferences pref = activity.getSharedPreferences("Employer", Context.MODE_PRIVATE);
        return (pref.getString("Employer", ""));
    }

    public void set_Accupation(String Accupation) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("Accupation", Context.MODE_PRIVATE).edit();
        // "Accupation" is spelled as it stands. File name and key must stay exactly this string,
        // or saved values go unread.
        editor.putString("Accupation", Accupation);
        editor.commit();
    }

    public String  get_Accupation() {
        SharedPreferences pref = activity.getSharedPreferences("Accupation", Context.MODE_PRIVATE);
        return (pref.getString("Accupation", ""));
    }

    public void set_BirthDayName(String BirthDayName) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("BirthDayName", Context.MODE_PRIVATE).edit();
        // Stored and read back as given, with "" as the default.
        editor.putString("BirthDayName", BirthDayName);
        editor.commit();
    }

    public String  get_BirthDayName() {
        SharedPreferences pref = activity.getSharedPreferences("BirthDayName", Context.MODE_PRIVATE);
        return (pref.getString("BirthDayName", ""));
    }

    public void set_StateName(String StateName) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("StateName", Context.MODE_PRIVATE).edit();
        editor.putString("StateName", StateName);
        editor.commit();
    }

    public String  get_StateName() {
        SharedPreferences pref = activity.getSharedPreferences("StateName", Context.MODE_PRIVATE);
        return (pref.getString("StateName", ""));
    }

    public void set_CountryName(String CountryName) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("CountryName",
                Context.MODE_PRIVATE).edit();
        // The file name argument is split over two lines, but it is the same "CountryName" string
        // the getter uses.
        editor.putString("CountryName", CountryName);
        editor.commit();
    }

    public String  get_CountryName() {
        SharedPreferences pref = activity.getSharedPreferences("CountryName",
                Context.MODE_PRIVATE);
        return (pref.getString("CountryName", ""));
    }

    public void set_BirthMonth(String BirthMonth) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("BirthMonth", Context.MODE_PRIVATE).edit();
        // Saved as text with default "". Parse it only after checking it is not empty.
        editor.putString("BirthMonth", BirthMonth);
        editor.commit();
    }

    public String  get_BirthMonth() {
        SharedPreferences pref = activity.getSharedPreferences("BirthMonth", Context.MODE_PRIVATE);
        return (pref.getString("BirthMonth", ""));
    }

    public void set_IsEmailVerified(String IsEmailVerified) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("IsEmailVerified", Context.MODE_PRIVATE).edit();
        // Defaults to "", so an unsaved flag differs from an explicit "false".
        editor.putString("IsEmailVerified", IsEmailVerified);
        editor.commit();
    }

    public String  get_IsEmailVerified() {
        SharedPreferences pref = activity.getSharedPreferences("IsEmailVerified", Context.MODE_PRIVATE);
        return (pref.getString("IsEmailVerified", ""));
    }

    public void set_ISDCode(String ISDCode) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("ISDCode", Context.MODE_PRIVATE).edit();
        // Kept as text, so a leading plus sign or zeros are stored exactly as passed.
        editor.putString("ISDCode", ISDCode);
        editor.commit();
    }

    public String  get_ISDCode() {
        SharedPreferences pref = activity.getSharedPreferences("ISDCode", Context.MODE_PRIVATE);
        return (pref.getString("ISDCode", ""));
    }

    public void set_IsSkip(String IsSkip) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("IsSkip", Context.MODE_PRIVATE).edit();
        // Its own "IsSkip" file, apart from the "Skip" file behind get_Skip, and defaults to ""
        // rather than "false".
        editor.putString("IsSkip", IsSkip);
        editor.commit();
    }

    public String  get_IsSkip() {
        SharedPreferences pref = activity.getSharedPreferences("IsSkip", Context.MODE_PRIVATE);
        return (pref.getString("IsSkip", ""));
    }

    public void set_IsEventNotify(String IsEventNotify) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("IsEventNotify", Context.MODE_PRIVATE).edit();
        // The notification and privacy flags below all default to "" and are left unchanged by
        // CLEAR.
        editor.putString("IsEventNotify", IsEventNotify);
        editor.commit();
    }

    public String  get_IsEventNotify() {
        SharedPreferences pref = activity.getSharedPreferences("IsEventNotify", Context.MODE_PRIVATE);
        return (pref.getString("IsEventNotify", ""));
    }

    public void set_IsMobilePrivacy(String IsMobilePrivacy) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("IsMobilePrivacy", Context.MODE_PRIVATE).edit();
        editor.putString("IsMobilePrivacy", IsMobilePrivacy);
        editor.commit();
    }

    public String  get_IsMobilePrivacy() {
        SharedPreferences pref = activity.getSharedPreferences("IsMobilePrivacy", Context.MODE_PRIVATE);
        return (pref.getString("IsMobilePrivacy", ""));
    }

    public void set_IsEmailPrivacy(String IsEmailPrivacy) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("IsEmailPrivacy", Context.MODE_PRIVATE).edit();
        editor.putString("IsEmailPrivacy", IsEmailPrivacy);
        editor.commit();
    }

    public String  get_IsEmailPrivacy() {
        SharedPreferences pref = activity.getSharedPreferences("IsEmailPrivacy", Context.MODE_PRIVATE);
        return (pref.getString("IsEmailPrivacy", ""));
    }

    public void set_IsNewsNotify(String IsNewsNotify) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("IsNewsNotify", Context.MODE_PRIVATE).edit();
        // Uses the "IsNewsNotify" file. set_News writes a separate "News" file even though its
        // parameter has the same name.
        editor.putString("IsNewsNotify", IsNewsNotify);
        editor.commit();
    }

    public String  get_IsNewsNotify() {
        SharedPreferences pref = activity.getSharedPreferences("IsNewsNotify", Context.MODE_PRIVATE);
        return (pref.getString("IsNewsNotify", ""));
    }


    public void set_IsHeadlineNotify(String IsHeadlineNotify) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("IsHeadlineNotify", Context.MODE_PRIVATE).edit();
        editor.putString("IsHeadlineNotify", IsHeadlineNotify);
        editor.commit();
    }

    public String  get_IsHeadlineNotify() {
        SharedPreferences pref = activity.getSharedPreferences("IsHeadlineNotify", Context.MODE_PRIVATE);
        return (pref.getString("IsHeadlineNotify", ""));
    }

    // The encrypted user id is kept under the "FollowerId" name
    public void set_EncryptedUserId(String EncryptedUserId) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("FollowerId", Context.MODE_PRIVATE).edit();
        editor.putString("FollowerId", EncryptedUserId);
        editor.commit();
    }

    public String  get_EncryptedUserId() {
        SharedPreferences pref = activity.getSharedPreferences("FollowerId", Context.MODE_PRIVATE);
        // Reads the "FollowerId" file. CLEAR blanks this to "".
        return (pref.getString("FollowerId", ""));
    }

    public void set_News(String IsNewsNotify) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("News", Context.MODE_PRIVATE).edit();
        // Writes the "News" file and key, not "IsNewsNotify".
        editor.putString("News", IsNewsNotify);
        editor.commit();
    }

    public String  get_News() {
        SharedPreferences pref = activity.getSharedPreferences("News", Context.MODE_PRIVATE);
        return (pref.getString("News", ""));
    }

    public void set_ReferredCode(String ReferredCode) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("ReferredCode", Context.MODE_PRIVATE).edit();
        // Not reset by CLEAR, so a referral code outlives a cleared session.
        editor.putString("ReferredCode", ReferredCode);
        editor.commit();
    }

    public String  get_ReferredCode() {
        SharedPreferences pref = activity.getSharedPreferences("ReferredCode", Context.MODE_PRIVATE);
        return (pref.getString("ReferredCode", ""));
    }

    public void set_EncryptedSessionToken(String EncryptedSessionToken) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("EncryptedSessionToken", Context.MODE_PRIVATE).edit();
        // Stored exactly as passed. CLEAR blanks it to "", after which get_EncryptedSessionToken
        // returns "".
        editor.putString("EncryptedSessionToken", EncryptedSessionToken);
        editor.commit();
    }

    public String get_EncryptedSessionToken() {
        SharedPreferences pref = activity.getSharedPreferences("EncryptedSessionToken", Context.MODE_PRIVATE);
        return (pref.getString("EncryptedSessionToken", ""));
    }

    public void set_Zipcode(String Zipcode) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("Zipcode", Context.MODE_PRIVATE).edit();
        // Kept as text, so leading zeros are kept as they were passed.
        editor.putString("Zipcode", Zipcode);
        editor.commit();
    }

    public String  get_Zipcode() {
        SharedPreferences pref =activity.getSharedPreferences("Zipcode", Context.MODE_PRIVATE);
        return (pref.getString("Zipcode", ""));
    }


    public void set_AddressLine2(String AddressLine2) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("AddressLine2", Context.MODE_PRIVATE).edit();
        // Address lines, city, state and country values are not touched by CLEAR.
        editor.putString("AddressLine2", AddressLine2);
        editor.commit();
    }

    public String  get_AddressLine2() {
        SharedPreferences pref = activity.getSharedPreferences("AddressLine2", Context.MODE_PRIVATE);
        return (pref.getString("AddressLine2", ""));
    }

    public void set_AddressLine1(String AddressLine1) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("AddressLine1", Context.MODE_PRIVATE).edit();
        editor.putString("AddressLine1", AddressLine1);
        editor.commit();
    }

    public String  get_AddressLine1() {
        SharedPreferences pref = activity.getSharedPreferences("AddressLine1", Context.MODE_PRIVATE);
        return (pref.getString("AddressLine1", ""));
    }

    public void set_CityName(String CityName) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("CityName", Context.MODE_PRIVATE).edit();
        editor.putString("CityName", CityName);
        editor.commit();
    }

    public String  get_CityName() {
        SharedPreferences pref = activity.getSharedPreferences("CityName", Context.MODE_PRIVATE);
        return (pref.getString("CityName", ""));
    }

    public void set_StateId(String Stateid) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("StateId", Context.MODE_PRIVATE).edit();
        // Ids are stored as strings. Parsing an unsaved "" id throws NumberFormatException.
        editor.putString("StateId", Stateid);
        editor.commit();
    }

    public String  get_StateId() {
        SharedPreferences pref = activity.getSharedPreferences("StateId", Context.MODE_PRIVATE);
        return (pref.getString("StateId", ""));
    }

    public void set_CountryId(String id) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("CountryId", Context.MODE_PRIVATE).edit();
        editor.putString("CountryId", id);
        editor.commit();
    }

    public String  get_CountryId() {
        SharedPreferences pref = activity.getSharedPreferences("CountryId", Context.MODE_PRIVATE);
        return (pref.getString("CountryId", ""));
    }

    public void set_MobileNumber(String MobileNumber) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(
                "MobileNumber", Context.MODE_PRIVATE)
                .edit();
        // Kept as text and blanked by CLEAR.
        editor.putString("MobileNumber", MobileNumber);
        editor.commit();
    }

    public String  get_MobileNumber() {
        SharedPreferences pref = activity.getSharedPreferences("MobileNumber", Context.MODE_PRIVATE);
        return (pref.getString("MobileNumber", ""));
    }

    public void set_LastName(String LastName) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(
                "LastName", Context.MODE_PRIVATE).edit();
        // Blanked by CLEAR along with FirstName and MName.
        editor.putString("LastName", LastName);
        editor.commit();
    }

    public String  get_LastName() {
        SharedPreferences pref = activity.getSharedPreferences("LastName",
                Context.MODE_PRIVATE);
        return (pref.getString("LastName", ""));
    }

    public void set_MName(String MName) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("MName", Context.MODE_PRIVATE).edit();
        // Blanked by CLEAR.
        editor.putString("MName", MName);
        editor.commit();
    }

    public String  get_MName() {
        SharedPreferences pref = activity.getSharedPreferences("MName",
                Context.MODE_PRIVATE);
        return (pref.getString("MName", ""));
    }

    public void set_FirstName(String FirstName) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(
                "FirstName", Context.MODE_PRIVATE)
                .edit();
        // Blanked by CLEAR.
        editor.putString("FirstName", FirstName);
        editor.commit();
    }

    public String  get_FirstName() {
        SharedPreferences pref = activity.getSharedPreferences("FirstName",
                Context.MODE_PRIVATE);
        return (pref.getString("FirstName", ""));
    }


    /********* setRemember me ************/
    public void set_Remember(String email) {
        SharedPreferences.Editor editor = activity
                .getSharedPreferences("remember", Context.MODE_PRIVATE).edit();
        // The remember value is not reset by CLEAR, so it is still there after the other identity
        // values are blanked.
        editor.putString("remember", email);
        editor.commit();
    }

    /********* get Remember me ************/
    public String  get_Remember() {
        SharedPreferences pref = activity.getSharedPreferences("remember",
                Context.MODE_PRIVATE);
        return (pref.getString("remember", ""));
    }


    /******** Set User login *********/
    public void set_user_login(int login) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("login", Context.MODE_PRIVATE).edit();
        // The int is saved as its decimal text; for example, 1 is stored as "1" and read back
        // through Integer.parseInt.
        editor.putString("login", String.valueOf(login));
        editor.commit();
    }

    /******** Get User Login *********/
    public int get_user_login() {
        SharedPreferences pref = activity.getSharedPreferences("login", Context.MODE_PRIVATE);
        // With nothing saved, the default "0" parses to 0. Only numeric text can be read. The
        // writers here, set_user_login and CLEAR, both store numeric text, and any other text
        // would make parseInt throw NumberFormatException.
        return (Integer.parseInt(pref.getString("login", "0")));
    }


    /******** Clear the logged-in user's data **********/

    public void CLEAR() {

        // Writes "0" instead of removing the key, matching get_user_login's default. Each block
        // below commits on its own, so this runs eleven synchronous disk writes. If the process
        // stops partway, the earlier values are cleared and the later ones are kept.
        SharedPreferences.Editor editor = activity.getSharedPreferences("login", Context.MODE_PRIVATE).edit();
        editor.putString("login", "0");
        editor.commit();

        // Blanking to "" leaves get_UniqueID returning "", the same as if the value had never been
        // saved.
        SharedPreferences.Editor editor_uniqueId = activity.getSharedPreferences("UniqueID", Context.MODE_PRIVATE).edit();
        editor_uniqueId.putString("UniqueID", "");
        editor_uniqueId.commit();

        SharedPreferences.Editor editor_firstName = activity.getSharedPreferences("FirstName", Context.MODE_PRIVATE).edit();
        editor_firstName.putString("FirstName", "");
        editor_firstName.commit();

        SharedPreferences.Editor editor_mName = activity.getSharedPreferences("MName", Context.MODE_PRIVATE).edit();
        editor_mName.putString("MName", "");
        editor_mName.commit();

        SharedPreferences.Editor editor_lastName = activity.getSharedPreferences("LastName", Context.MODE_PRIVATE).edit();
        editor_lastName.putString("LastName", "");
        editor_lastName.commit();

        // Blanks the session token written by set_EncryptedSessionToken.
        SharedPreferences.Editor editor_EncryptedSessionToken = activity.getSharedPreferences("EncryptedSessionToken", Context.MODE_PRIVATE).edit();
        editor_EncryptedSessionToken.putString("EncryptedSessionToken", "");
        editor_EncryptedSessionToken.commit();

        // "FollowerId" is the file that set_EncryptedUserId writes, so this clears the encrypted
        // user id.
        SharedPreferences.Editor editor_EncryptedUserId = activity.getSharedPreferences("FollowerId", Context.MODE_PRIVATE).edit();
        editor_EncryptedUserId.putString("FollowerId", "");
        editor_EncryptedUserId.commit();

        SharedPreferences.Editor editor_MobileNumber = activity.getSharedPreferences("MobileNumber", Context.MODE_PRIVATE).edit();
        editor_MobileNumber.putString("MobileNumber", "");
        editor_MobileNumber.commit();

        // Email, Password, Remember, NewProfile, the address values and the notification flags are
        // not reset here. Only login and the ten values in these blocks change.
        SharedPreferences.Editor editor_Title = activity.getSharedPreferences("Title", Context.MODE_PRIVATE).edit();
        editor_Title.putString("Title", "");
        editor_Title.commit();

        SharedPreferences.Editor editor_Profile = activity.getSharedPreferences("Profile", Context.MODE_PRIVATE).edit();
        editor_Profile.putString("Profile", "");
        editor_Profile.commit();

        // Last of the ten blanked values. A value added to this reset needs its own block with the
        // same file name and key its setter uses.
        SharedPreferences.Editor editor_Nick = activity.getSharedPreferences("NickName", Context.MODE_PRIVATE).edit();
        editor_Nick.putString("NickName", "");
        editor_Nick.commit();
    }
}
