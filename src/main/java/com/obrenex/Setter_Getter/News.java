package com.obrenex.Setter_Getter;

/**
 * One private news item. Zoom marks whether its image may be opened enlarged.
 */
public class News {

    private String EncryptedNewsId, NewsId, Title, PublishDate, PublishTime, ImagePath, Content,
            IsFavorite, Location, County, ShareLink;
    private boolean Zoom;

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
}
