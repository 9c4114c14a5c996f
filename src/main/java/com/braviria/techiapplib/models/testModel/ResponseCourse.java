package com.braviria.techiapplib.models.testModel;

import java.util.ArrayList;

/**
 * The courses reply of the app's API.
 */
public class ResponseCourse {
    /**
     * Null, not an empty list, when the reply has no data key.
     */
    private ArrayList<DataItemCourse> data;

    public ArrayList<DataItemCourse> getData() {
        return data;
    }
}
