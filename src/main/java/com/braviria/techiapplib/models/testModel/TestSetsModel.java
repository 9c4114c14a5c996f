/*
 * Reply wrapper. success is a boxed Boolean, so it stays null when no value is set, and unboxing
 * it then throws.
 */
package com.braviria.techiapplib.models.testModel;

import java.util.ArrayList;

/**
 * The test sets reply of the app's API.
 */
public class TestSetsModel {
    private Boolean success;
    private String msg;
    private ArrayList<SetsDataTest> data;

    public Boolean getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<SetsDataTest> getData() {
        return data;
    }
}
