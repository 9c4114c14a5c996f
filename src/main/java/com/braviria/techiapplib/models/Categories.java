/*
 * Holds a category's id, parent, title and slug. Every field has a getter, and all but slug have a
 * setter. Being Serializable, a category can be put whole into an intent or bundle.
 */
package com.braviria.techiapplib.models;

import java.io.Serializable;

/**
 * A WordPress category as the articles API sends it and ContentDbHelper stores it.
 */
public class Categories implements Serializable {

    /**
     * A boxed Integer, so unlike parent it can hold null when no id is set.
     */
    private Integer id;
    private int parent;
    private String title;
    private String slug;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSlug() {
        return slug;
    }
}
