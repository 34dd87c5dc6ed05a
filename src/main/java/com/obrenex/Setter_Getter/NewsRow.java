package com.obrenex.Setter_Getter;

/**
 * What a news row shows of a headline (Excusive) or a private news item (News).
 */
public interface NewsRow {

    String getTitle();

    String getContent();

    String getImagePath();

    String getPublishDate();

    String getPublishTime();

    String getLocation();

    String getIsFavorite();

    void setIsFavorite(String isFavorite);

    String getShareLink();
}
