/*
 * Holds one bilingual question as the server sends it, plus the learner's answer state. The server
 * fields have only getters. selectedOption, attemptedStatus and markedStatus are the only fields
 * with setters. The class is Serializable, so the answer state travels with the question when it
 * is passed on.
 */
package com.braviria.techiapplib.models.testModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A test question in English and Hindi with its marks; the selected option, attempted and marked
 * states are the learner's and are not sent by the server.
 */
public class QueDataTest implements Serializable {
    private int id;
    private String question_english;
    private String question_hindi;
    private String option_1_english;
    private String option_1_hindi;
    private String option_2_english;
    private String option_2_hindi;
    private String option_3_english;
    private String option_3_hindi;
    private String option_4_english;
    private String option_4_hindi;
    private String instructions;
    private String sec_name;
    /**
     * The correct option as an int; nothing here checks it against the four option pairs.
     */
    private int option_correct;
    @SerializedName("positive_mark")
    private String postiveMark;
    /**
     * Maps negative_mark the same way. Marks are text, so "0.25" must be parsed to 0.25 before any
     * arithmetic.
     */
    @SerializedName("negative_mark")
    private String negativeMark;
    /**
     * These three ints start at 0, because the server does not send them and Gson leaves absent
     * fields at their default.
     */
    private int selectedOption;
    private int attemptedStatus;
    private int markedStatus;

    public int getId() {
        return id;
    }

    public String getQuestion_english() {
        return question_english;
    }

    public String getQuestion_hindi() {
        return question_hindi;
    }

    public String getOption_1_english() {
        return option_1_english;
    }

    public String getOption_1_hindi() {
        return option_1_hindi;
    }

    public String getOption_2_english() {
        return option_2_english;
    }

    public String getOption_2_hindi() {
        return option_2_hindi;
    }

    public String getOption_3_english() {
        return option_3_english;
    }

    public String getOption_3_hindi() {
        return option_3_hindi;
    }

    public String getOption_4_english() {
        return option_4_english;
    }

    public String getOption_4_hindi() {
        return option_4_hindi;
    }

    public String getInstructions() {
        return instructions;
    }

    public String getSec_name() {
        return sec_name;
    }

    public int getOption_correct() {
        return option_correct;
    }

    public String getPostiveMark() {
        return postiveMark;
    }

    public String getNegativeMark() {
        return negativeMark;
    }

    public int getSelectedOption() {
        return selectedOption;
    }

    public void setSelectedOption(int selectedOption) {
        this.selectedOption = selectedOption;
    }

    public int getAttemptedStatus() {
        return attemptedStatus;
    }

    public void setAttemptedStatus(int attemptedStatus) {
        this.attemptedStatus = attemptedStatus;
    }

    public int getMarkedStatus() {
        return markedStatus;
    }

    public void setMarkedStatus(int markedStatus) {
        this.markedStatus = markedStatus;
    }
}
