/*
 * Plain fields with getters and setters. url, categories and thumbnail_images have getters only,
 * and slug has a setter only. The nested ThumbnailImages and Image classes mirror the JSON
 * nesting, so the medium thumbnail's address is reached as
 * getThumbnail_images().getMedium().getUrl(), and any step may be null. Each nested class and the
 * Categories elements are Serializable too, so the whole post can be serialized.
 */
package com.braviria.techiapplib.models;

import java.io.Serializable;
import java.util.List;

/**
 * A WordPress post as the articles API sends it; catID, catName, childCatId, isFav and imageURL
 * are filled by the app and ContentDbHelper.
 */
public class Posts implements Serializable {

    private int id;
    private String title;
    private String content;
    private String url;
    private String date;
    private String imageURL;
    /**
     * An int flag, not a boolean, so callers compare it with numbers.
     */
    private int isFav;
    private int catID;
    private String catName;
    private int childCatId;
    private String slug;
    private List<Categories> categories;
    /**
     * The underscore name matches the JSON key thumbnail_images, so a parser that maps by field
     * name fills it without an annotation.
     */
    private ThumbnailImages thumbnail_images;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public int getIsFav() {
        return isFav;
    }

    public void setIsFav(int isFav) {
        this.isFav = isFav;
    }

    public int getCatID() {
        return catID;
    }

    public void setCatID(int catID) {
        this.catID = catID;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public int getChildCatId() {
        return childCatId;
    }

    public void setChildCatId(int childCatId) {
        this.childCatId = childCatId;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public List<Categories> getCategories() {
        return categories;
    }

    public ThumbnailImages getThumbnail_images() {
        return thumbnail_images;
    }

    /**
     * Only the medium size is mapped; any other sizes in the JSON are dropped.
     */
    public static class ThumbnailImages implements Serializable {
        private Image medium;

        public Image getMedium() {
            return medium;
        }
    }

    /**
     * Keeps only the image's URL.
     */
    public static class Image implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
