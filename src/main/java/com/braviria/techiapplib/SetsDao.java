/*
 * Room generates the implementation. With REPLACE on insert, a row whose primary key already
 * exists is overwritten. The cache can be refreshed by inserting again, or by calling deleteAll
 * and then insertAll.
 */
package com.braviria.techiapplib;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.braviria.techiapplib.models.testModel.SetsDataTest;

import java.util.List;

/** Quiz sets kept for offline use. */
@Dao
public interface SetsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(SetsDataTest... sets);

    @Query("DELETE FROM SetsDataTest")
    void deleteAll();

    @Query("SELECT COUNT(*) FROM SetsDataTest")
    int getCount();

    @Query("SELECT * FROM SetsDataTest")
    List<SetsDataTest> getAll();
}
