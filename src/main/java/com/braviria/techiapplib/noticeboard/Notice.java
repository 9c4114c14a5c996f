/*
 * Notice is one notice as a Room entity. Gson fills the same class from the server reply in
 * NoticeResponse, matching fields by name. The list and the detail screen read it through the
 * getters.
 */
package com.braviria.techiapplib.noticeboard;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One notice of the notice board, as the server sends it.
 */
@Entity
public class Notice {
    /**
     * The server's id is the primary key rather than a generated one, so two notices with the same
     * id cannot be kept as separate rows.
     */
    @PrimaryKey
    private int id;
    private String title;
    private String description;
    /**
     * The date stays the server's text and both screens display it without parsing.
     */
    private String date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
