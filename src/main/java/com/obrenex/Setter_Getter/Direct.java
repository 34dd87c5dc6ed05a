/*
 * Holds one directory row built from nineteen constructor strings. FirstChar is the only field
 * with a setter, so the index letter is the only value that can change after the row exists; every
 * other value is read back unchanged through its getter.
 */
package com.obrenex.Setter_Getter;

/**
 * One directory row as shown in the list. FirstChar is the index letter, or empty when
 * an earlier row already shows that letter.
 */
public class Direct {

    private String UniqueId, FirstChar, UserId, FirstName, MI, LastName, Title, Email, ProfilePic,
            StateName, MobileNumber, ISDCode, FullName, NickName, IsVerified, MemberType, Local,
            IsMobilePrivacy, IsEmailPrivacy;

    /**
     * The parameters come in the same order as the fields, and all nineteen are Strings. Two
     * swapped arguments still compile and quietly land in the wrong fields, so keep call sites in
     * this order.
     */
    public Direct(String uniqueId, String firstChar, String userId, String firstName, String mi,
            String lastName, String title, String email, String profilePic, String stateName,
            String mobileNumber, String isdCode, String fullName, String nickName,
            String isVerified, String memberType, String local, String isMobilePrivacy,
            String isEmailPrivacy) {
        UniqueId = uniqueId;
        FirstChar = firstChar;
        UserId = userId;
        FirstName = firstName;
        MI = mi;
        LastName = lastName;
        Title = title;
        Email = email;
        ProfilePic = profilePic;
        StateName = stateName;
        MobileNumber = mobileNumber;
        ISDCode = isdCode;
        FullName = fullName;
        NickName = nickName;
        IsVerified = isVerified;
        MemberType = memberType;
        Local = local;
        IsMobilePrivacy = isMobilePrivacy;
        IsEmailPrivacy = isEmailPrivacy;
    }

    public void setFirstChar(String firstChar) {
        FirstChar = firstChar;
    }

    public String getFirstChar() {
        return FirstChar;
    }

    public String getFullName() {
        return FullName;
    }

    public String getTitle() {
        return Title;
    }

    public String getEmail() {
        return Email;
    }

    public String getProfilePic() {
        return ProfilePic;
    }

    public String getStateName() {
        return StateName;
    }

    public String getMobileNumber() {
        return MobileNumber;
    }

    public String getISDCode() {
        return ISDCode;
    }

    /**
     * Both privacy flags come back as the stored strings, not as booleans, so any choice to show
     * or hide the phone number or email rests on a text comparison.
     */
    public String getIsMobilePrivacy() {
        return IsMobilePrivacy;
    }

    public String getIsEmailPrivacy() {
        return IsEmailPrivacy;
    }
}
