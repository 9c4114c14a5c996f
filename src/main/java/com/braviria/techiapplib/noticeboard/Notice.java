package com.braviria.techiapplib.noticeboard;

/**
 * One notice of the notice board, as the server sends it.
 */
public class Notice {
    private int id;
    private String title;
    private String description;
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

    public String getDate() {
        return date;
    }
}
