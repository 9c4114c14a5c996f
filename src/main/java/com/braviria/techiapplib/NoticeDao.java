package com.braviria.techiapplib;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.braviria.techiapplib.noticeboard.Notice;

import java.util.List;

/** Notices of the notice board kept for offline use. */
@Dao
public interface NoticeDao {

    /**
     * A notice whose primary key is already kept is overwritten, not duplicated.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(Notice... notices);

    @Query("DELETE FROM Notice")
    void deleteAll();

    /**
     * Zero when nothing is cached.
     */
    @Query("SELECT COUNT(*) FROM Notice")
    int count();

    @Query("SELECT * FROM Notice")
    List<Notice> getAllNotice();

    /** The notice that a detail screen opens by its "NoticeId"; null when it is not kept. */
    @Query("SELECT * FROM Notice WHERE id = :id")
    Notice getNoticeById(int id);
}
