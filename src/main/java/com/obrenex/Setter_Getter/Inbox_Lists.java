/*
 * Holds one inbox message built from nine constructor strings. IsOpen is the only field with a
 * setter, so a caller can mark a message as opened on the object the list already holds without
 * rebuilding it.
 */
package com.obrenex.Setter_Getter;

/**
 * One inbox message.
 */
public class Inbox_Lists {

    private String MessageId, EncryptedMessageId, Title, Content, PublishedDate, PublishedTime,
            ShareLink, IsOpen, IsUpdated;

    /**
     * The parameters come in the same order as the fields. IsOpen and IsUpdated are text flags,
     * not booleans, so they are compared as strings.
     */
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

    public String getMessageId() {
        return MessageId;
    }

    public String getEncryptedMessageId() {
        return EncryptedMessageId;
    }

    public String getTitle() {
        return Title;
    }

    public String getContent() {
        return Content;
    }

    public String getPublishedDate() {
        return PublishedDate;
    }

    public String getPublishedTime() {
        return PublishedTime;
    }

    public String getShareLink() {
        return ShareLink;
    }

    public String getIsOpen() {
        return IsOpen;
    }

    public void setIsOpen(String isOpen) {
        IsOpen = isOpen;
    }
}
