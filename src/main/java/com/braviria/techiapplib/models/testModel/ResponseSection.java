package com.braviria.techiapplib.models.testModel;

import java.util.ArrayList;

/**
 * The sections of one test.
 */
public class ResponseSection {
    /**
     * Null, not an empty list, when the reply has no data key.
     */
    private ArrayList<DataItemSection> data;

    public ArrayList<DataItemSection> getData() {
        return data;
    }
}
