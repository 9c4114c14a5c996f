/*
 * Read-only holder of one news item: every field has only a getter, so nothing in the app changes
 * an item after it is built, and the date stays text.
 */
package com.braviria.techiapplib.models.currentAffairs;

/**
 * One current-affairs news item.
 */
public class DataNews {
    private int id;
    private String title;
    private String description;
    private String image;
    private String date;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getDate() {
        return date;
    }
}
