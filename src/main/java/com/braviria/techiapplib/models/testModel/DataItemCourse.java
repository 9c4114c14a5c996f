package com.braviria.techiapplib.models.testModel;

/**
 * A course; its id is passed on as text.
 */
public class DataItemCourse {
    /**
     * Text, so it is passed on without converting it to a number.
     */
    private String id;
    private String courseName;
    private String imageUrl;

    public String getId() {
        return id;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
