/*
 * Mutable holder for one directory member as it is read from a page of the response. Setters fill
 * it one field at a time, and its values are then copied into a Direct row, which takes them all
 * at construction. It has eighteen fields, the same as Direct but without FullName, so the full
 * name for the Direct constructor has to be supplied separately.
 */
package com.obrenex.Setter_Getter;

/**
 * One directory member parsed from a page of the response, before it becomes a Direct row.
 */
public class Directory_Temp {

    /**
     * Every field starts as null. A getter whose setter never ran returns null, not an empty
     * string, and that null passes straight into the Direct row built from it.
     */
    private String FirstChar, FirstName, LastName, UniqueId, UserId, MI, Title, Email, ProfilePic,
            StateName, MobileNumber, ISDCode, NickName, IsVerified, MemberType, Local,
            IsEmailPrivacy, IsMobilePrivacy;

    /**
     * Each getter and setter only reads or writes its own field, with no trimming or checking, so
     * a value keeps exactly the form it was given.
     */
    public String getFirstChar() {
        return FirstChar;
    }

    public void setFirstChar(String firstChar) {
        FirstChar = firstChar;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getUniqueId() {
        return UniqueId;
    }

    public void setUniqueId(String uniqueId) {
        UniqueId = uniqueId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getMI() {
        return MI;
    }

    public void setMI(String mi) {
        MI = mi;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getProfilePic() {
        return ProfilePic;
    }

    public void setProfilePic(String profilePic) {
        ProfilePic = profilePic;
    }

    public String getStateName() {
        return StateName;
    }

    public void setStateName(String stateName) {
        StateName = stateName;
    }

    public String getMobileNumber() {
        return MobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        MobileNumber = mobileNumber;
    }

    public String getISDCode() {
        return ISDCode;
    }

    public void setISDCode(String isdCode) {
        ISDCode = isdCode;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getIsVerified() {
        return IsVerified;
    }

    public void setIsVerified(String isVerified) {
        IsVerified = isVerified;
    }

    public String getMemberType() {
        return MemberType;
    }

    public void setMemberType(String memberType) {
        MemberType = memberType;
    }

    public String getLocal() {
        return Local;
    }

    public void setLocal(String local) {
        Local = local;
    }

    /**
     * The fields here list email privacy before mobile privacy, but Direct's constructor takes
     * mobile privacy first. Match the values by name, not by position, when copying them across.
     */
    public String getIsEmailPrivacy() {
        return IsEmailPrivacy;
    }

    public void setIsEmailPrivacy(String isEmailPrivacy) {
        IsEmailPrivacy = isEmailPrivacy;
    }

    public String getIsMobilePrivacy() {
        return IsMobilePrivacy;
    }

    public void setIsMobilePrivacy(String isMobilePrivacy) {
        IsMobilePrivacy = isMobilePrivacy;
    }
}
