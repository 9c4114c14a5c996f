/*
 * Keeps a local SQLite copy of test sets grouped by course and of test categories grouped by set,
 * and creates a question table alongside them. Both save methods follow one upsert pattern: they
 * select by id, update the row when the cursor finds one, and insert otherwise. Saving the same id
 * twice therefore leaves a single row with the latest values. The read methods fill model objects
 * by column position, which ties them to the column order written in onCreate.
 */
package com.braviria.techiapplib.testBraviRia.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.braviria.techiapplib.models.testModel.CatDataTest;
import com.braviria.techiapplib.models.testModel.SetsDataTest;

import java.util.ArrayList;

public class TestDbHelper extends SQLiteOpenHelper {

    /**
     * File name that SQLiteOpenHelper opens. It differs from ContentDbHelper's name, so the two
     * helpers keep separate tables and separate version numbers.
     */
    private static final String DATABASE_NAME = "DB_TEST_BRAVIRIA";

    /**
     * Category table and column names. onCreate, saveTestCategory and deleteCategoriesForSet also
     * spell some of these names as literals, so renaming a constant alone would leave that SQL
     * pointing at the old name.
     */
    private static final String tableTestCategory="tableTestCategory";
    private static final String testCatId="testCatId";
    /**
     * testSetId names the key of the sets table and also the category column that links a category
     * to its set, so one constant serves both tables.
     */
    private static final String testSetId="testSetId";
    private static final String testCatPaidStatus="testCatPaidStatus";
    private static final String testCatTime="testCatTime";
    private static final String testCatTitle="testCatTitle";
    private static final String testCatDesc="testCatDesc";
    private static final String testCatImage="testCatImage";
    private static final String testCatMsgPopup="testCatMsgPopup";

    /**
     * Question columns. The CREATE statement orders them differently from this list: the selected
     * option comes before the attempted and marked flags, and the section comes before the
     * solution. Any positional read must follow the CREATE order.
     */
    private static final String tableTestQuestions="tableTestQuestions";
    private static final String TestQueId="TestQueId";
    private static final String TestQueCatID="TestQueCatID";
    private static final String TestQueText="TestQueText";
    private static final String TestQueInst="TestQueInst";
    private static final String TestQueOpt1="TestQueOpt1";
    private static final String TestQueOpt2="TestQueOpt2";
    private static final String TestQueOpt3="TestQueOpt3";
    private static final String TestQueOpt4="TestQueOpt4";
    private static final String TestQueCorrectOption="TestQueCorrectOption";
    private static final String TestQuePostiveMark="TestQuePostiveMark";
    private static final String TestQueNegativeMark="TestQueNegativeMark";
    private static final String TestQueIsAttempted="TestQueIsAttempted";
    private static final String TestQueIsMarked="TestQueIsMarked";
    private static final String TestQueSelectedOpt="TestQueSelectedOpt";
    private static final String TestQueSolution="TestQueSolution";
    private static final String TestQueSection="TestQueSection";


    /**
     * Sets table name and its own columns; the set id column reuses testSetId above.
     */
    private static final String tableTestSets="tableTestSets";
    private static final String testSetPaymentMsg="testSetPaymentMsg";
    private static final String testSetName="testSetName";
    private static final String testSetCourse="testSetCourse";

    public TestDbHelper(Context context) {
        // Schema version 5; raising it runs onUpgrade, which drops and recreates every table, so
        // all stored test data is lost.
        super(context, DATABASE_NAME, null, 5);
    }

    /**
     * DELETE ALL TEST SETS
     */
    public void clearTestSets() {
        // getWritableDatabase creates the file on first use and runs onCreate or onUpgrade, as the
        // stored version requires.
        SQLiteDatabase db = this.getWritableDatabase();

        // There is no where clause, so every set row goes. Category rows in the other table stay
        // until deleteCategoriesForSet removes them.
        String delete_query = "delete from " + tableTestSets ;
        db.execSQL(delete_query);
        db.close();
    }

    /**
     * save test category to database
     */
    public void saveTestCategory(CatDataTest catDataTest) {
        SQLiteDatabase db = this.getWritableDatabase();

        // The id is quoted into the SQL. The INTEGER affinity of testCatId makes '12' compare
        // equal to a stored 12, so the lookup still finds the row.
        String query = "select * from " + tableTestCategory + " where " + testCatId + "='" + catDataTest.getId() + "'";

        Cursor cursor = null;
        cursor = db.rawQuery(query, null);
        // A found row means update; an empty cursor means insert.
        if (cursor != null && cursor.moveToFirst()) {

            // The same id without quotes. It matches only the row the select found, because
            // testCatId is the primary key.
            String whereClause = testCatId + "=" + catDataTest.getId();

			/*Edit existing category*/
            ContentValues values = new ContentValues();
            values.put(testCatId, catDataTest.getId());
            values.put(testSetId, catDataTest.getSetsId());
            values.put(testCatPaidStatus, catDataTest.getPaid());
            values.put(testCatTime, catDataTest.getTime());
            values.put(testCatTitle, catDataTest.getTitle());
            values.put(testCatDesc, catDataTest.getDescription());
            values.put(testCatImage, catDataTest.getImage());
            values.put(testCatMsgPopup, catDataTest.getMsgPopup());

            // All eight columns are rewritten, so a null text field on the model replaces the
            // stored value with NULL.
            db.update(("tableTestCategory"), values, whereClause, null);
        } else {
			/*Insert new category*/
            ContentValues values = new ContentValues();
            values.put(testCatId, catDataTest.getId());
            values.put(testSetId, catDataTest.getSetsId());
            values.put(testCatPaidStatus, catDataTest.getPaid());
            values.put(testCatTime, catDataTest.getTime());
            values.put(testCatTitle, catDataTest.getTitle());
            values.put(testCatDesc, catDataTest.getDescription());
            values.put(testCatImage, catDataTest.getImage());
            values.put(testCatMsgPopup, catDataTest.getMsgPopup());

            // The new row is keyed by the category's own id, since testCatId is INTEGER PRIMARY
            // KEY and this code generates no id.
            db.insert("tableTestCategory", null, values);
        }
        // The cursor is closed after either branch, before the database.
        cursor.close();
        db.close();
    }

    /**
     * save test set of the course to database
     */
    public void saveTestSet(SetsDataTest setsDataTest, String courseId) {
        // courseId is not part of the model. The caller passes it, and it is written into
        // testSetCourse, the column getAllTestSets filters on.
        SQLiteDatabase db = this.getWritableDatabase();

        String query = "select * from " + tableTestSets + " where " + testSetId + "='" + setsDataTest.getId() + "'";

        Cursor cursor = null;
        cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {

            String whereClause = testSetId + "=" + setsDataTest.getId();

			/*Edit existing set*/
            ContentValues values = new ContentValues();
            values.put(testSetId, setsDataTest.getId());
            values.put(testSetPaymentMsg, setsDataTest.getMsgPayment());
            values.put(testSetName, setsDataTest.getName());
            // An update rewrites the course too. A set saved under course "3" and then saved again
            // under "5" is afterwards returned only for "5".
            values.put(testSetCourse, courseId);

            db.update((tableTestSets), values, whereClause, null);
        } else {
			/*Insert new set*/
            ContentValues values = new ContentValues();
            values.put(testSetId, setsDataTest.getId());
            values.put(testSetPaymentMsg, setsDataTest.getMsgPayment());
            values.put(testSetName, setsDataTest.getName());
            values.put(testSetCourse, courseId);

            db.insert(tableTestSets, null, values);
        }
        cursor.close();
        db.close();
    }

    public ArrayList<SetsDataTest> getAllTestSets(String courseId) {


        ArrayList<SetsDataTest> arrayList = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();

        // The course is bound as a parameter and compared as text, because testSetCourse is a TEXT
        // column.
        String query = "select * from " + tableTestSets + " where " + testSetCourse + "=?";

        Cursor cursor = db.rawQuery(query, new String[]{courseId});

        // An empty result skips the loop and returns an empty list.
        if (cursor.moveToFirst()) {
            do {

                SetsDataTest setsDataTest = new SetsDataTest();
                // Reads by column position, so the column order in CREATE_TABLE_SETS (id, payment
                // message, name, course) must not change.
                setsDataTest.setId(Integer.parseInt(cursor.getString(0)));
                setsDataTest.setMsgPayment(cursor.getString(1));
                setsDataTest.setName(cursor.getString(2));

                // The course column at position 3 is not copied, so the returned sets do not carry
                // their course.
                arrayList.add(setsDataTest);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return arrayList;
    }


    /**
     * Delete All Categories for the set
     */
    public void deleteCategoriesForSet(String setId) {

        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every category whose set id matches; with no match nothing changes. The column
        // name is written literally and must stay equal to testSetId.
        String whereClause = "testSetId=?";
        String[] whereArgs = new String[]{setId};
        db.delete(tableTestCategory, whereClause, whereArgs);
        db.close();

    }

    /**
     * get test categories from database
     */
    public ArrayList<CatDataTest> getTestCategories(String test_set_id) {

        ArrayList<CatDataTest> arrayList = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();

        String query = "select * from " + tableTestCategory + " where " + testSetId + "=?;";

        // The string argument is compared with the INTEGER testSetId column. Affinity converts
        // numeric text such as "4", so it matches rows stored as 4.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(test_set_id)});

        if (cursor.moveToFirst()) {
            do {

                CatDataTest catDataTest = new CatDataTest();
                // Positions 0 to 7 follow CREATE_TABLE_CATEGORY: id, set id, paid status, time,
                // title, description, image, popup message.
                catDataTest.setId(cursor.getInt(0));
                catDataTest.setSetsId(cursor.getInt(1));
                catDataTest.setPaid(cursor.getInt(2));
                catDataTest.setTime(cursor.getInt(3));
                catDataTest.setTitle(cursor.getString(4));
                catDataTest.setDescription(cursor.getString(5));
                catDataTest.setImage(cursor.getString(6));
                catDataTest.setMsgPopup(cursor.getString(7));

                arrayList.add(catDataTest);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return arrayList;
    }

    /**
     * Runs when the database file does not exist yet, and again from onUpgrade after the tables
     * are dropped.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Category ids come from the caller. INTEGER PRIMARY KEY allows one row per id, which the
        // upsert in saveTestCategory relies on.
        String CREATE_TABLE_CATEGORY = "CREATE TABLE tableTestCategory(testCatId INTEGER PRIMARY KEY ," +
                "testSetId INTEGER ," +
                "testCatPaidStatus INTEGER ," +
                "testCatTime TEXT ," +
                "testCatTitle TEXT ," +
                "testCatDesc TEXT ," +
                "testCatImage TEXT ," +
                "testCatMsgPopup TEXT)";
        db.execSQL(CREATE_TABLE_CATEGORY);

        String CREATE_TABLE_TEST_QUESTIONS = "CREATE TABLE " + tableTestQuestions + "(" +
                TestQueId + " INTEGER PRIMARY KEY," +
                TestQueCatID + " INTEGER," +
                TestQueText + " TEXT," +
                TestQueInst + " TEXT," +
                TestQueOpt1 + " TEXT," +
                TestQueOpt2 + " TEXT," +
                TestQueOpt3 + " TEXT," +
                TestQueOpt4 + " TEXT," +
                TestQueCorrectOption + " INTEGER," +
                TestQuePostiveMark + " TEXT," +
                TestQueNegativeMark + " TEXT," +
                TestQueSelectedOpt + " INTEGER," +
                TestQueIsAttempted + " INTEGER," +
                TestQueIsMarked + " INTEGER," +
                TestQueSection + " TEXT," +
                TestQueSolution + " TEXT)";
        db.execSQL(CREATE_TABLE_TEST_QUESTIONS);


        // Set ids are the primary key. The course is plain TEXT with no uniqueness, so one course
        // can hold many sets.
        String CREATE_TABLE_SETS = "CREATE TABLE tableTestSets(testSetId INTEGER PRIMARY KEY ," +
                "testSetPaymentMsg TEXT ," +
                "testSetName TEXT ," +
                "testSetCourse TEXT)";
        db.execSQL(CREATE_TABLE_SETS);

    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS tableTestCategory");
        // IF EXISTS lets each drop succeed even when that table was never created.
        db.execSQL("DROP TABLE IF EXISTS tableTestQuestions");
        db.execSQL("DROP TABLE IF EXISTS tableTestSets");

        // Create tables again
        onCreate(db);
    }
}
