/*
 * Mutable holder for one chapter or board member. Setters fill the four strings and getters return
 * them unchanged, and any field never set reads as null.
 */
package com.obrenex.Setter_Getter;

/**
 * One chapter or board member: id, name, title and image path.
 */
public class scc_chapter {

    private String Id, Name, Title, ImagePath;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public void setImagePath(String imagePath) {
        ImagePath = imagePath;
    }
}
