/*
 * Has getters only. JSON keys that are not valid Java names (_embedded, wp:featuredmedia,
 * source_url) are mapped with Gson's @SerializedName. The featured image address sits in an
 * element of getEmbedded().getWpFeaturedmedia() as getSourceUrl(), and any level may be absent.
 */
package com.braviria.techiapplib.models.WordpressRestAPI;

import com.braviria.techiapplib.thirdPartyCurrentAffairs.Content;
import com.braviria.techiapplib.thirdPartyCurrentAffairs.Title;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A post of the WordPress REST API (wp/v2/posts with _embed): rendered title and content, date,
 * and the embedded featured image.
 */
public class PostData {
    private int id;
    private String date;
    private Title title;
    private Content content;
    /**
     * Gson leaves this null when the reply carries no _embedded object, as with a request made
     * without _embed.
     */
    @SerializedName("_embedded")
    private Embedded embedded;

    public int getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public Title getTitle() {
        return title;
    }

    public Content getContent() {
        return content;
    }

    public Embedded getEmbedded() {
        return embedded;
    }

    public static class Embedded {
        @SerializedName("wp:featuredmedia")
        private List<FeaturedMedia> wpFeaturedmedia;

        public List<FeaturedMedia> getWpFeaturedmedia() {
            return wpFeaturedmedia;
        }
    }

    /**
     * Only source_url is mapped; the media item's other fields are ignored.
     */
    public static class FeaturedMedia {
        @SerializedName("source_url")
        private String sourceUrl;

        public String getSourceUrl() {
            return sourceUrl;
        }
    }
}
