/*
 * Immutable record of one member benefit. The constructor stores seven strings as given, including
 * both the plain and the encrypted benefit id and a share link, and getters read them back
 * unchanged.
 */
package com.obrenex.Setter_Getter;

/**
 * One member benefit.
 */
public class MemberBenefits {

    private String MemberBenefitId, EncryptedMemberBenefitId, Title, Descriptiion, AddedBy,
            AddedByDate, Sharelink;

    /**
     * AddedByDate is kept as the text passed in; this class parses no dates.
     */
    public MemberBenefits(String memberBenefitId, String encryptedMemberBenefitId, String title,
            String descriptiion, String addedBy, String addedByDate, String sharelink) {
        MemberBenefitId = memberBenefitId;
        EncryptedMemberBenefitId = encryptedMemberBenefitId;
        Title = title;
        Descriptiion = descriptiion;
        AddedBy = addedBy;
        AddedByDate = addedByDate;
        Sharelink = sharelink;
    }

    public String getMemberBenefitId() {
        return MemberBenefitId;
    }

    public String getEncryptedMemberBenefitId() {
        return EncryptedMemberBenefitId;
    }

    public String getTitle() {
        return Title;
    }

    public String getDescriptiion() {
        return Descriptiion;
    }

    public String getAddedBy() {
        return AddedBy;
    }

    public String getAddedByDate() {
        return AddedByDate;
    }

    public String getSharelink() {
        return Sharelink;
    }
}
