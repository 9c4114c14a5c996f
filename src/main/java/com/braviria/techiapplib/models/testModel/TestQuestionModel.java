package com.braviria.techiapplib.models.testModel;

import java.util.ArrayList;

/**
 * The questions of a test or of one of its sections.
 */
public class TestQuestionModel {
    private String msg;
    /**
     * Null, not an empty list, when the reply has no data key.
     */
    private ArrayList<QueDataTest> data;

    public String getMsg() {
        return msg;
    }

    public ArrayList<QueDataTest> getData() {
        return data;
    }
}
