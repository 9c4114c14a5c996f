package com.braviria.techiapplib;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.braviria.techiapplib.quizBraviRia.activity.QueDataQuiz;

import java.util.List;

/** Quiz questions of a category and the answers given to them. */
@Dao
public interface QuizDao {

    /**
     * A question whose primary key is already kept is replaced in full, so a new download of the
     * same question resets its saved answer.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertQuestions(QueDataQuiz... questions);

    /**
     * Removes only the given category's questions.
     */
    @Query("DELETE FROM QueDataQuiz WHERE cat_id = :catId")
    void deleteQuestions(int catId);

    @Query("SELECT COUNT(*) FROM QueDataQuiz WHERE cat_id = :catId")
    int countQuestions(int catId);

    @Query("SELECT * FROM QueDataQuiz WHERE cat_id = :catId")
    List<QueDataQuiz> getQuestions(int catId);

    /** Keeps the picked option and marks the question attempted, which the result counts. */
    @Query("UPDATE QueDataQuiz SET SelectedOption = :option, AttemptedStatus = 1 WHERE id = :questionId")
    void updateAnswer(int questionId, int option);

    /**
     * The same rows as getQuestions, read after answering so SelectedOption and AttemptedStatus
     * carry the answers.
     */
    @Query("SELECT * FROM QueDataQuiz WHERE cat_id = :catId")
    List<QueDataQuiz> getQuestionsForResult(int catId);
}
