package com.braviria.techiapplib.models.videos;

import java.util.List;

/**
 * One page of a channel search (YouTube Data API v3 shape); nextPageToken asks for the next page.
 */
public class ResponceVideo {
    private List<Items> items;
    /**
     * Null on the last page, when the reply has no such key.
     */
    private String nextPageToken;

    public List<Items> getItems() {
        return items;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }
}
