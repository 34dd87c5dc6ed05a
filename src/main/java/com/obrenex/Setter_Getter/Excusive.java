package com.obrenex.Setter_Getter;

/**
 * One news headline from the news list response.
 */
public class Excusive {

    private String HeadlineId, EncryptedHeadlineId, Title, Content, ImagePath, PublishDate,
            Location, Country, IsFavorite, IsUpdated, ShareLink, PublishTime;

    public void setHeadlineId(String headlineId) {
        HeadlineId = headlineId;
    }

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

    public void setCountry(String country) {
        Country = country;
    }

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
}
