package com.braviria.techiapplib;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.braviria.techiapplib.models.testModel.SetsDataTest;
import com.braviria.techiapplib.noticeboard.Notice;
import com.braviria.techiapplib.quizBraviRia.activity.QueDataQuiz;

/**
 * The app's one local database: quiz questions with the learner's answers, quiz sets, and the
 * notice board, cached for offline use.
 */
@Database(entities = {QueDataQuiz.class, SetsDataTest.class, Notice.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase instance;
    private static Context instanceContext;

    public abstract QuizDao quizDao();

    public abstract SetsDao setsDao();

    public abstract NoticeDao noticeDao();

    /** One database for the application; a new application (process) opens its own. */
    public static synchronized AppDatabase getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Rebuilt only when asked through a different application context; every caller within one
        // application gets the same instance.
        if (instance == null || instanceContext != app) {
            // A version change drops and recreates the tables instead of migrating them, so cached
            // questions, answers, sets and notices are lost.
            instance = Room.databaseBuilder(app, AppDatabase.class, "app_database")
                    .fallbackToDestructiveMigration()
                    .build();
            instanceContext = app;
        }
        return instance;
    }
}
