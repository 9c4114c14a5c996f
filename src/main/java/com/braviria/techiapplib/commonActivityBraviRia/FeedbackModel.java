/*
 * A plain data holder for Firestore mapping. The empty constructor and the getters let Firestore
 * build it from a document and write its four fields. All four are held as strings, including the
 * rating.
 */
package com.braviria.techiapplib.commonActivityBraviRia;

/**
 * One feedback entry as FeedbackActivity stores it in Firestore {@code feedback/{addedDate}_{mobile}}.
 */
public class FeedbackModel {

    private String rating;
    private String feedback;
    private String userMobile;
    private String addedDate;

    /**
     * Firestore needs a constructor with no arguments to map a document into this class.
     */
    public FeedbackModel() {
    }

    public FeedbackModel(String rating, String feedback, String userMobile, String addedDate) {
        this.rating = rating;
        this.feedback = feedback;
        this.userMobile = userMobile;
        this.addedDate = addedDate;
    }

    public String getRating() {
        return rating;
    }

    public String getFeedback() {
        return feedback;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getAddedDate() {
        return addedDate;
    }
}
