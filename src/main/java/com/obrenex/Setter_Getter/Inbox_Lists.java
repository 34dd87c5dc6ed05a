package com.obrenex.Setter_Getter;

/**
 * One inbox message.
 */
public class Inbox_Lists {

    private String MessageId, EncryptedMessageId, Title, Content, PublishedDate, PublishedTime,
            ShareLink, IsOpen, IsUpdated;

    public Inbox_Lists(String messageId, String encryptedMessageId, String title, String content,
            String publishedDate, String publishedTime, String shareLink, String isOpen,
            String isUpdated) {
        MessageId = messageId;
        EncryptedMessageId = encryptedMessageId;
        Title = title;
        Content = content;
        PublishedDate = publishedDate;
        PublishedTime = publishedTime;
        ShareLink = shareLink;
        IsOpen = isOpen;
        IsUpdated = isUpdated;
    }
}
