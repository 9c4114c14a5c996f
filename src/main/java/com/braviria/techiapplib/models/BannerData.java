package com.braviria.techiapplib.models;

/**
 * One home banner: its title and image address.
 */
public class BannerData {
    /**
     * There are no setters; values arrive only by deserializing the banners reply.
     */
    private int id;
    private String title;
    private String imageUrl;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
