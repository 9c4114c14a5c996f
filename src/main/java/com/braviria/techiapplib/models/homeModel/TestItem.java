package com.braviria.techiapplib.models.homeModel;

/**
 * A test on the home tab; its id is the test set it opens.
 */
public class TestItem {
    /**
     * Text, not a number, so it is passed on exactly as the reply gives it.
     */
    private String id;
    private String name;
    private String imageUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
