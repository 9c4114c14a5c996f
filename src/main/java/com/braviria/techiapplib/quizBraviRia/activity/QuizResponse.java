package com.braviria.techiapplib.quizBraviRia.activity;

import java.util.List;

/**
 * The questions of one quiz, or the server's message when it has none.
 */
public class QuizResponse {
    private String message;
    /**
     * Either field stays null when its key is missing from the reply, so the data list may be null
     * as well as empty.
     */
    private List<QueDataQuiz> data;

    public String getMessage() {
        return message;
    }

    public List<QueDataQuiz> getData() {
        return data;
    }
}
