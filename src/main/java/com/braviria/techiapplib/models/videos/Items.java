/*
 * Mirrors the nested JSON of one search result, so a thumbnail URL is reached through
 * getSnippet().getThumbnails().getMedium().getUrl(). Any step can be null if its key is missing.
 */
package com.braviria.techiapplib.models.videos;

/**
 * One search result: the video id and its snippet (title, description, thumbnails).
 */
public class Items {
    private Id id;
    private Snippet snippet;

    public Id getId() {
        return id;
    }

    public Snippet getSnippet() {
        return snippet;
    }

    /**
     * id is an object rather than a string because the reply nests the video id inside it.
     */
    public static class Id {
        private String videoId;

        public String getVideoId() {
            return videoId;
        }
    }

    public static class Snippet {
        private String title;
        private String description;
        private Thumbnails thumbnails;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public Thumbnails getThumbnails() {
            return thumbnails;
        }
    }

    /**
     * Only the medium size is mapped; other sizes in the reply are ignored.
     */
    public static class Thumbnails {
        private Thumbnail medium;

        public Thumbnail getMedium() {
            return medium;
        }
    }

    public static class Thumbnail {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
