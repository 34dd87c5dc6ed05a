/*
 * Holds one private news item built from eleven constructor strings, plus a Zoom flag set
 * separately. As a NewsRow it shares row code with Excusive. IsFavorite is the only string that
 * can change after construction.
 */
package com.obrenex.Setter_Getter;

/**
 * One private news item. Zoom marks whether its image may be opened enlarged.
 */
public class News implements NewsRow {

    private String EncryptedNewsId, NewsId, Title, PublishDate, PublishTime, ImagePath, Content,
            IsFavorite, Location, County, ShareLink;
    /**
     * Zoom is not a constructor argument. It is false by Java's default for boolean fields and
     * stays false unless setZoom is called.
     */
    private boolean Zoom;

    /**
     * The encrypted id comes before the plain id. Both are Strings, so swapping them at a call
     * site compiles silently.
     */
    public News(String encryptedNewsId, String newsId, String title, String publishDate,
            String publishTime, String imagePath, String content, String isFavorite,
            String location, String county, String shareLink) {
        EncryptedNewsId = encryptedNewsId;
        NewsId = newsId;
        Title = title;
        PublishDate = publishDate;
        PublishTime = publishTime;
        ImagePath = imagePath;
        Content = content;
        IsFavorite = isFavorite;
        Location = location;
        County = county;
        ShareLink = shareLink;
    }

    public void setZoom(boolean zoom) {
        Zoom = zoom;
    }

    public String getEncryptedNewsId() {
        return EncryptedNewsId;
    }

    public String getNewsId() {
        return NewsId;
    }

    public String getTitle() {
        return Title;
    }

    public String getPublishDate() {
        return PublishDate;
    }

    public String getPublishTime() {
        return PublishTime;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public String getContent() {
        return Content;
    }

    public String getIsFavorite() {
        return IsFavorite;
    }

    public String getLocation() {
        return Location;
    }

    public String getCounty() {
        return County;
    }

    public String getShareLink() {
        return ShareLink;
    }

    public boolean isZoom() {
        return Zoom;
    }

    /**
     * This fulfils NewsRow.setIsFavorite, so shared row code updates the favourite text on this
     * object.
     */
    public void setIsFavorite(String isFavorite) {
        IsFavorite = isFavorite;
    }
}
