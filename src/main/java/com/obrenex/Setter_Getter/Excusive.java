/*
 * Mutable holder for one news headline. Setters fill it field by field and getters read it back.
 * It implements NewsRow, so the same row code can show it alongside News items, and that code can
 * change the favourite flag on this object.
 */
package com.obrenex.Setter_Getter;

/**
 * One news headline from the news list response.
 */
public class Excusive implements NewsRow {

    /**
     * Every field starts as null, so a getter whose setter was never called returns null rather
     * than an empty string.
     */
    private String HeadlineId, EncryptedHeadlineId, Title, Content, ImagePath, PublishDate,
            Location, County, IsFavorite, IsUpdated, ShareLink, PublishTime;

    public void setHeadlineId(String headlineId) {
        HeadlineId = headlineId;
    }

    /**
     * The encrypted id is stored beside HeadlineId as a separate string, and neither value is
     * derived from the other here.
     */
    public void setEncryptedHeadlineId(String encryptedHeadlineId) {
        EncryptedHeadlineId = encryptedHeadlineId;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setImagePath(String imagePath) {
        ImagePath = imagePath;
    }

    public void setPublishDate(String publishDate) {
        PublishDate = publishDate;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public void setCounty(String county) {
        County = county;
    }

    /**
     * This method also fulfils NewsRow.setIsFavorite, so a favourite toggle made by shared row
     * code changes this very object.
     */
    public void setIsFavorite(String isFavorite) {
        IsFavorite = isFavorite;
    }

    public void setIsUpdated(String isUpdated) {
        IsUpdated = isUpdated;
    }

    public void setShareLink(String shareLink) {
        ShareLink = shareLink;
    }

    public void setPublishTime(String publishTime) {
        PublishTime = publishTime;
    }

    public String getHeadlineId() {
        return HeadlineId;
    }

    public String getEncryptedHeadlineId() {
        return EncryptedHeadlineId;
    }

    public String getTitle() {
        return Title;
    }

    public String getContent() {
        return Content;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public String getPublishDate() {
        return PublishDate;
    }

    public String getLocation() {
        return Location;
    }

    public String getCounty() {
        return County;
    }

    public String getIsFavorite() {
        return IsFavorite;
    }

    public String getShareLink() {
        return ShareLink;
    }

    public String getPublishTime() {
        return PublishTime;
    }
}
