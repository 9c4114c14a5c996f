package com.braviria.techiapplib.models.homeModel;

import java.util.List;

/**
 * The home reply of the app's API: the tests the home tab lists.
 */
public class ResponseHomeModel {
    /**
     * Null, not an empty list, when the reply has no test key.
     */
    private List<TestItem> test;

    public List<TestItem> getTest() {
        return test;
    }
}
