package com.braviria.techiapplib.models.currentAffairs;

import java.util.List;

/**
 * One page of current-affairs news; left_rec counts the records after this page.
 */
public class ReciveNewsModel {
    private List<DataNews> data;
    /**
     * 0 when no records remain after this page.
     */
    private int left_rec;

    public List<DataNews> getData() {
        return data;
    }

    public int getLeft_rec() {
        return left_rec;
    }
}
