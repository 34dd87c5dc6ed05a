/*
 * Immutable record of one resource. The constructor stores five strings, and getters return the
 * id, title, image path and content as given.
 */
package com.obrenex.Setter_Getter;

/**
 * One resource from the resources list.
 */
public class Resource {

    private String EncryptedResourceId, ResourceId, Title, ImagePath, Content;

    /**
     * The encrypted id comes first, then the plain id. Both are Strings, so keep this order at
     * call sites.
     */
    public Resource(String encryptedResourceId, String resourceId, String title, String imagePath,
            String content) {
        EncryptedResourceId = encryptedResourceId;
        ResourceId = resourceId;
        Title = title;
        ImagePath = imagePath;
        Content = content;
    }

    public String getResourceId() {
        return ResourceId;
    }

    public String getTitle() {
        return Title;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public String getContent() {
        return Content;
    }
}
