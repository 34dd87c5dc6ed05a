/*
 * Carries one counselor message as strings. Setters fill it field by field, and getters read back
 * the title, content, publish date, publish time and open flag.
 */
package com.obrenex.Setter_Getter;

/**
 * One counselor message from the Counselor list response. All fields are strings.
 */
public class Couns {

    /**
     * IsOpen and IsUpdated are strings, not booleans, so any test of them is a text comparison. A
     * field whose setter is never called stays null.
     */
    private String MessageId, EncryptedMessageId, Title_, Content_, PublishDate, IsUpdated,
            PublishTime, IsOpen;

    public void setMessageId(String messageId) {
        MessageId = messageId;
    }

    public void setEncryptedMessageId(String encryptedMessageId) {
        EncryptedMessageId = encryptedMessageId;
    }

    public void setTitle_(String title_) {
        Title_ = title_;
    }

    public void setContent_(String content_) {
        Content_ = content_;
    }

    public void setPublishDate(String publishDate) {
        PublishDate = publishDate;
    }

    public void setIsUpdated(String isUpdated) {
        IsUpdated = isUpdated;
    }

    public void setPublishTime(String publishTime) {
        PublishTime = publishTime;
    }

    public void setIsOpen(String isOpen) {
        IsOpen = isOpen;
    }

    public String getTitle_() {
        return Title_;
    }

    public String getContent_() {
        return Content_;
    }

    public String getPublishDate() {
        return PublishDate;
    }

    public String getPublishTime() {
        return PublishTime;
    }

    public String getIsOpen() {
        return IsOpen;
    }
}
