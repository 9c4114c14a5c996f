/*
 * The notice board reply as Gson reads it: a status flag and, under the JSON key "data", the list
 * of notices. A missing key leaves its field null.
 */
package com.braviria.techiapplib.noticeboard;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The notice board reply of the app's API.
 */
public class NoticeResponse {
    private Boolean status;
    @SerializedName("data")
    private List<Notice> dataNoticeBoard;

    public Boolean getStatus() {
        return status;
    }

    public List<Notice> getDataNoticeBoard() {
        return dataNoticeBoard;
    }
}
