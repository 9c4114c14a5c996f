package com.braviria.techiapplib.models.testModel;

import java.util.ArrayList;

/**
 * The categories (tests or quizzes) of one set.
 */
public class TestCatModel {
    private String msg;
    /**
     * Null, not an empty list, when the reply has no data key.
     */
    private ArrayList<CatDataTest> data;

    public String getMsg() {
        return msg;
    }

    public ArrayList<CatDataTest> getData() {
        return data;
    }
}
