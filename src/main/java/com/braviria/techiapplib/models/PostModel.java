package com.braviria.techiapplib.models;

import java.util.List;

/**
 * One page of a category's posts from the articles API.
 */
public class PostModel {
    /**
     * Null, not empty, when the reply has no posts field.
     */
    private List<Posts> posts;

    public List<Posts> getPosts() {
        return posts;
    }
}
