/*
 * Stores categories, posts and favorite posts in a local SQLite database, and also creates
 * notification, quiz category, quiz question and quiz result tables. The save methods share one
 * pattern: select by the object's id, update when a row exists, insert otherwise, which keeps one
 * row per id. Categories are read back by parent and posts by category id. Favorites live in a
 * table of their own, which isFavoritePost, removeFavoritePost and getFavoritePosts use. Every
 * read maps columns by position, so the column order in onCreate must match the indexes the
 * readers use.
 */
package com.braviria.techiapplib.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.braviria.techiapplib.models.Categories;
import com.braviria.techiapplib.models.Posts;

import java.util.ArrayList;

public class ContentDbHelper extends SQLiteOpenHelper {

    /**
     * File name that SQLiteOpenHelper opens. It differs from TestDbHelper's name, so the two
     * databases are versioned and upgraded separately.
     */
    private static final String DATABASE_NAME = "contactsManager";

    // Table names
    private static final String TABLE_CATEGORY = "tableCategory";
    /**
     * onUpgrade drops each table that onCreate creates and then calls onCreate. A table created
     * there without a matching drop would make that CREATE fail on upgrade, because it would
     * already exist.
     */
    private static final String TABLE_POST = "tablePost";
    private static final String TABLE_NOTIFICATION = "tableNotification";
    private static final String TABLE_QUIZ_CATEGORY = "tableQuizCategory";
    private static final String TABLE_QUIZ_QUESTIONS = "tableQuizQuestions";
    private static final String TABLE_FAV_POSTS = "tableFavPost";
    private static final String TABLE_QUIZ_RESULT = "tableQuizResult";

    // Column names
    private static final String _idCat = "_idCat";
    /**
     * categoryId is the primary key. _idCat is a separate number supplied by the caller, and
     * getCategoriesByParent sorts on it.
     */
    private static final String categoryId = "categoryId";
    private static final String parentCategoryId = "parentCategoryId";
    private static final String categoryTitle = "categoryTitle";

    /**
     * Post columns. postId is the key; _idPost is a caller-supplied number stored with the post.
     */
    private static final String _idPost = "_idPost";
    private static final String postId = "postId";
    private static final String postTitle = "postTitle";
    private static final String postContent = "postContent";
    private static final String postDate = "postDate";
    private static final String postImageUrl = "postImageUrl";
    /**
     * postisFav exists only in the post table. isFavoritePost checks the separate favorite table,
     * not this flag.
     */
    private static final String postisFav = "postisFav";
    private static final String categoryPostName = "categoryPostName";
    private static final String postCategoryId = "postCategoryId";
    private static final String postChildCategoryId = "postChildCategoryId";
    private static final String postCategorySlug = "postCategorySlug";

    /**
     * Notification columns, for a table that has no primary key.
     */
    private static final String notificationId = "notificationId";
    private static final String notificationTitle = "notificationTitle";
    private static final String notificationContent = "notificationContent";
    private static final String notificationDate = "notificationDate";

    /**
     * Quiz category columns. The CREATE statement lists them in a different order from this list,
     * and any positional read would have to follow the CREATE order.
     */
    private static final String quizCategoryid = "quizCategoryid";
    private static final String quizCategoryCatName = "quizCategoryCatName";
    private static final String quizCategoryTime = "quizCategoryTime";
    private static final String quizCategoryImageUrl = "quizCategoryImageUrl";
    private static final String quizCategoryDesc = "quizCategoryDesc";
    private static final String quizTotal = "quizTotal";
    private static final String quizIndivisualMark = "quizIndivisualMark";
    private static final String quizIndivisualNegative = "quizIndivisualNegative";

    /**
     * Quiz question columns. Each row gets its own AUTOINCREMENT _id, so nothing forces
     * quizQuestion values to be unique.
     */
    private static final String quizQuestion = "quizQuestion";
    private static final String quizQuestionCatId = "quizQuestionCatId";
    private static final String quizQuestionText = "quizQuestionText";
    private static final String quizQuestionOption1 = "quizQuestionOption1";
    private static final String quizQuestionOption2 = "quizQuestionOption2";
    private static final String quizQuestionOption3 = "quizQuestionOption3";
    private static final String quizQuestionOption4 = "quizQuestionOption4";
    private static final String quizQuestionCorrectOption = "quizQuestionCorrectOption";
    private static final String quizQuestionImageurl = "quizQuestionImageurl";
    private static final String quizIsAttempted = "quizIsAttempted";
    private static final String quizSelectedOption = "quizSelectedOption";
    private static final String quizSingleQuestionMark = "quizSingleQuestionMark";

    /**
     * One result row per quiz, since the quiz id is the key.
     */
    private static final String quizResultQuizId = "quizResultQuizId";
    private static final String quizResultTotal = "quizResultTotal";
    private static final String quizResultCurrent = "quizResultCurrent";
    private static final String quizResultTimer = "quizResultTimer";
    private static final String quizResultCorrect = "quizResultCorrect";
    private static final String quizResultWrong = "quizResultWrong";
    private static final String quizResultPosstiveIndivisual = "quizResultPosstiveIndivisual";
    private static final String quizResultNegativeIndivisual = "quizResultNegativeIndivisual";



    public ContentDbHelper(Context context) {
        // Version 9. A higher number runs onUpgrade, which drops all seven tables, favorites
        // included.
        super(context, DATABASE_NAME, null, 9);
    }

    /**
     * Delete favorite post from database
     */
    public void removeFavoritePost(String post_id) {

        SQLiteDatabase db = this.getWritableDatabase();
        // The id is a bound argument, so any text is accepted; zero matching rows leave the table
        // unchanged.
        db.delete(TABLE_FAV_POSTS, postId + " = ?",
                new String[]{post_id});
        db.close();

    }

    /**
     * check if post is favorite or not
     */
    public boolean isFavoritePost(String post_id) {

        SQLiteDatabase db = this.getWritableDatabase();
        String query = "select * from " + TABLE_FAV_POSTS + " where " + postId + "=?";
        // Any matching row means true; getCount makes the query run.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(post_id)});

        if (cursor != null && cursor.getCount() > 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * get posts by category from database
     */
    public ArrayList<Posts> getPostsByCategory(String category_id) {
        ArrayList<Posts> arrayList = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();

        // postCategoryId is TEXT, and savePost writes String.valueOf(getCatID()) into it. Category
        // "12" therefore matches posts saved with catID 12.
        String query = "select * from " + TABLE_POST + " where " + postCategoryId + "=?";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(category_id)});

        if (cursor.moveToFirst()) {
            do {

                Posts post = new Posts();
                // Position 0 (_idPost) is skipped; positions 1 to 10 follow CREATE_TABLE_POST from
                // postId to the slug.
                post.setId(Integer.parseInt(cursor.getString(1)));
                post.setTitle(cursor.getString(2));
                post.setContent(cursor.getString(3));
                post.setDate(cursor.getString(4));
                post.setImageURL(cursor.getString(5));
                post.setIsFav(cursor.getInt(6));
                post.setCatID(cursor.getInt(7));
                post.setCatName(cursor.getString(8));
                // Positions 7 and 9 are TEXT columns read with getInt, which converts numeric text
                // such as "12" to 12.
                post.setChildCatId(cursor.getInt(9));
                post.setSlug(cursor.getString(10));

                arrayList.add(post);

            } while (cursor.moveToNext());
        }

        // Returns an empty list when the category has no saved posts.
        return arrayList;
    }

    /**
     * get favorite posts from database
     */
    public ArrayList<Posts> getFavoritePosts() {
        ArrayList<Posts> arrayList = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();

        // There is no ORDER BY, so favorites come back in whatever order SQLite scans them.
        String query = "select * from " + TABLE_FAV_POSTS + ";";

        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {

                Posts post = new Posts();
                // Positions 0 to 5 follow the favorite table. It has no _idPost column, so these
                // indexes are one lower than in getPostsByCategory.
                post.setId(Integer.parseInt(cursor.getString(0)));
                post.setTitle(cursor.getString(1));
                post.setContent(cursor.getString(2));
                post.setDate(cursor.getString(3));
                post.setImageURL(cursor.getString(4));
                post.setCatID(cursor.getInt(5));

                arrayList.add(post);

            } while (cursor.moveToNext());
        }

        return arrayList;
    }

    /**
     * save category to database
     */
    public void saveCategory(Categories category, int id_cat) {
        SQLiteDatabase db = this.getWritableDatabase();

        // The same select-then-update-or-insert step as the other save methods.
        String query = "select * from " + TABLE_CATEGORY + " where " + categoryId + "='" + category.getId() + "';";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {

            String whereClause = categoryId + "=" + category.getId();

			/*Edit existing category*/
            ContentValues values = new ContentValues();
            // id_cat is rewritten on update as well. Saving a category again with a new id_cat
            // moves it in the order getCategoriesByParent returns.
            values.put(_idCat, id_cat);
            values.put(categoryId, category.getId());
            values.put(parentCategoryId, category.getParent());
            values.put(categoryTitle, category.getTitle());

            db.update((TABLE_CATEGORY), values, whereClause, null);
        } else {
			/*Insert new category*/
            ContentValues values = new ContentValues();
            values.put(_idCat, id_cat);
            values.put(categoryId, category.getId());
            values.put(parentCategoryId, category.getParent());
            values.put(categoryTitle, category.getTitle());

            db.insert(TABLE_CATEGORY, null, values);
        }
        db.close();
    }

    public void saveFavoritePost(Posts post) {
        // The thumbnail URL is optional. Any exception along the call chain, or a null result,
        // leaves an empty string.
        String imageUrl = "";
        try {
            imageUrl = post.getThumbnail_images().getMedium().getUrl();
        } catch (Exception e) {
        }
        if (imageUrl == null) {
            imageUrl = "";
        }
        SQLiteDatabase db = this.getWritableDatabase();

        // The existence check runs against the favorite table only; the post table is not touched.
        String query = "select * from " + TABLE_FAV_POSTS + " where " + postId + "='" + post.getId() + "'";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {

            String whereClause = postId + "=" + post.getId();

			/*Edit existing post*/
            ContentValues values = new ContentValues();
            values.put(postId, post.getId());
            values.put(postTitle, post.getTitle());
            values.put(postContent, post.getContent());
            values.put(postDate, post.getDate());
            values.put(postImageUrl, imageUrl);

            // -1 is stored when the category list, its first entry or that entry's id is null.
            int catgId = -1;
            if (post.getCategories() != null && post.getCategories().get(0) != null && post.getCategories().get(0).getId() != null) {
                catgId = post.getCategories().get(0).getId();
            }
            // The int goes into a TEXT column, so SQLite stores it as text, for example -1 as
            // "-1".
            values.put(postCategoryId, catgId);

            db.update((TABLE_FAV_POSTS), values, whereClause, null);
        } else {
			/*Insert new post*/
            ContentValues values = new ContentValues();
            values.put(postId, post.getId());
            values.put(postTitle, post.getTitle());
            values.put(postContent, post.getContent());
            values.put(postDate, post.getDate());
            values.put(postImageUrl, imageUrl);

            int catgId = -1;
            if (post.getCategories() != null && post.getCategories().get(0) != null && post.getCategories().get(0).getId() != null) {
                catgId = post.getCategories().get(0).getId();
            }
            values.put(postCategoryId, catgId);

            // insertOrThrow raises SQLException on failure, where insert would return -1.
            db.insertOrThrow(TABLE_FAV_POSTS, null, values);
        }
        db.close();
    }

    public ArrayList<Categories> getCategoriesByParent(String category_id) {

        ArrayList<Categories> arrayList = new ArrayList<>();

        // Sorting on _idCat returns children in the order the caller numbered them. A child saved
        // with id_cat 2 comes back after one saved with id_cat 1.
        String query = "SELECT  * FROM " + TABLE_CATEGORY + " where " + parentCategoryId + "=?" + " ORDER BY _idCat";
        SQLiteDatabase db = this.getWritableDatabase();

        // parentCategoryId is INTEGER, so numeric text such as "5" matches rows stored with parent
        // 5.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(category_id)});
        if (cursor.moveToFirst()) {
            do {
                // Position 3 is categoryTitle: these two categories are left out of the list.
                if ((cursor.getString(3).equalsIgnoreCase("English Vocabulary"))
                        || (cursor.getString(3).equalsIgnoreCase("Chapters"))) {
                } else {
                    Categories category = new Categories();
                    // Columns 1 and 2 hold integers written by saveCategory; they are read as text
                    // and parsed back.
                    category.setId(Integer.parseInt(cursor.getString(1)));
                    category.setParent(Integer.parseInt(cursor.getString(2)));
                    category.setTitle(cursor.getString(3));
                    arrayList.add(category);
                }
            } while (cursor.moveToNext());
        }

        return arrayList;
    }

    /**
     * save post to database
     */
    public void savePost(Posts post, int id_post) {
        // The same optional-thumbnail fallback as in saveFavoritePost.
        String imageUrl = "";
        try {
            imageUrl = post.getThumbnail_images().getMedium().getUrl();
        } catch (Exception e) {
        }
        if (imageUrl == null) {
            imageUrl = "";
        }
        SQLiteDatabase db = this.getWritableDatabase();

        String query = "select * from " + TABLE_POST + " where " + postId + "='" + post.getId() + "'";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {

            String whereClause = postId + "=" + post.getId();

			/*Edit existing post*/
            ContentValues values = new ContentValues();
            // Every column is rewritten, _idPost included, so the last save wins for each postId.
            values.put(_idPost, id_post);
            values.put(postId, post.getId());
            values.put(postTitle, post.getTitle());
            values.put(postContent, post.getContent());
            values.put(postDate, post.getDate());
            values.put(postImageUrl, imageUrl);
            values.put(postisFav, post.getIsFav());
            // Stored as text so that the string comparison in getPostsByCategory matches.
            values.put(postCategoryId, String.valueOf(post.getCatID()));
            values.put(categoryPostName, post.getCatName());
            // The child category id and the slug come from the first entry of the post's category
            // list.
            values.put(postChildCategoryId, String.valueOf(post.getCategories().get(0).getId()));
            values.put(postCategorySlug, String.valueOf(post.getCategories().get(0).getSlug()));

            db.update((TABLE_POST), values, whereClause, null);
        } else {
			/*Insert new post*/
            ContentValues values = new ContentValues();
            values.put(_idPost, id_post);
            values.put(postId, post.getId());
            values.put(postTitle, post.getTitle());
            values.put(postContent, post.getContent());
            values.put(postDate, post.getDate());
            values.put(postImageUrl, imageUrl);
            values.put(postisFav, post.getIsFav());
            values.put(postCategoryId, String.valueOf(post.getCatID()));
            values.put(categoryPostName, post.getCatName());
            values.put(postChildCategoryId, String.valueOf(post.getCategories().get(0).getId()));
            values.put(postCategorySlug, String.valueOf(post.getCategories().get(0).getSlug()));
            db.insert(TABLE_POST, null, values);
        }
        db.close();
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS "+ TABLE_CATEGORY);
        // Each drop uses IF EXISTS, so a table missing from an older schema does not stop the
        // upgrade.
        db.execSQL("DROP TABLE IF EXISTS "+ TABLE_POST);
        db.execSQL("DROP TABLE IF EXISTS "+ TABLE_NOTIFICATION);
        db.execSQL("DROP TABLE IF EXISTS "+ TABLE_QUIZ_CATEGORY);
        db.execSQL("DROP TABLE IF EXISTS "+ TABLE_QUIZ_QUESTIONS);
        db.execSQL("DROP TABLE IF EXISTS "+ TABLE_QUIZ_RESULT);
        db.execSQL("DROP TABLE IF EXISTS "+ TABLE_FAV_POSTS);

        // Create tables again
        onCreate(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // One row per categoryId; _idCat has no constraint and may repeat.
        String CREATE_TABLE_CATEGORY = "CREATE TABLE "+ TABLE_CATEGORY + "(" +
                _idCat +" INTEGER,"+
                categoryId + " INTEGER PRIMARY KEY," +
                parentCategoryId + " INTEGER," +
                categoryTitle + " TEXT)";
        db.execSQL(CREATE_TABLE_CATEGORY);

        // This column order sets the indexes that getPostsByCategory reads.
        String CREATE_TABLE_POST = "CREATE TABLE "+ TABLE_POST + "(" +
                _idPost + " INTEGER," +
                postId + " INTEGER PRIMARY KEY," +
                postTitle + " TEXT," +
                postContent + " TEXT," +
                postDate + " TEXT," +
                postImageUrl + " TEXT," +
                postisFav + " INTEGER," +
                postCategoryId + " TEXT," +
                categoryPostName + " TEXT," +
                postChildCategoryId + " TEXT," +
                postCategorySlug + " TEXT)";
        db.execSQL(CREATE_TABLE_POST);


        // Without a primary key, identical notification rows can coexist.
        String CREATE_TABLE_NOTIFICATION = "CREATE TABLE "+ TABLE_NOTIFICATION + "(" +
                notificationId + " INTEGER ," +
                notificationDate + " TEXT," +
                notificationTitle + " TEXT," +
                notificationContent + " TEXT)";
        db.execSQL(CREATE_TABLE_NOTIFICATION);

        // Favorites keep six columns only: there is no _idPost, favorite flag, category name,
        // child id or slug.
        String CREATE_TABLE_FAV_POST = "CREATE TABLE "+ TABLE_FAV_POSTS + "(" +
                postId + " INTEGER PRIMARY KEY ," +
                postTitle + " TEXT ," +
                postContent + " TEXT ," +
                postDate + " TEXT ," +
                postImageUrl + " TEXT ," +
                postCategoryId + " TEXT)";
        db.execSQL(CREATE_TABLE_FAV_POST);

        String CREATE_TABLE_QUIZ_CATEGORY = "CREATE TABLE "+ TABLE_QUIZ_CATEGORY + "(" +
                quizCategoryid + " INTEGER PRIMARY KEY ," +
                quizCategoryCatName + " INTEGER ," +
                quizCategoryImageUrl + " TEXT ," +
                quizCategoryDesc + " INTEGER ," +
                quizCategoryTime + " TEXT ," +
                quizTotal + " TEXT ," +
                quizIndivisualMark + " TEXT ," +
                quizIndivisualNegative + " TEXT)";
        db.execSQL(CREATE_TABLE_QUIZ_CATEGORY);

        // _id is generated by SQLite, and AUTOINCREMENT keeps it from being reused.
        String CREATE_TABLE_QUIZ_QUESTIONS = "CREATE TABLE "+ TABLE_QUIZ_QUESTIONS + "(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                quizQuestion + " INTEGER," +
                quizQuestionCatId + " INTEGER," +
                quizQuestionText + " TEXT," +
                quizQuestionImageurl + " TEXT," +
                quizQuestionOption1 + " TEXT," +
                quizQuestionOption2 + " TEXT," +
                quizQuestionOption3 + " TEXT," +
                quizQuestionOption4 + " TEXT," +
                quizQuestionCorrectOption + " TEXT," +
                quizIsAttempted + " INTEGER,"+
                quizSelectedOption + " INTEGER,"+
                quizSingleQuestionMark + " TEXT)";


        db.execSQL(CREATE_TABLE_QUIZ_QUESTIONS);

        // The column order differs from the constant list: the timer comes before correct and
        // wrong, and current comes after them.
        String CREATE_TABLE_QUIZ_RESULT = "CREATE TABLE "+ TABLE_QUIZ_RESULT + "(" +
                quizResultQuizId + " INTEGER PRIMARY KEY ," +
                quizResultTotal + " INTEGER ," +
                quizResultTimer + " TEXT ," +
                quizResultCorrect + " INTEGER ,"+
                quizResultWrong + " INTEGER ," +
                quizResultCurrent + " INTEGER ," +
                quizResultPosstiveIndivisual + " INTEGER ," +
                quizResultNegativeIndivisual + " INTEGER)";


        db.execSQL(CREATE_TABLE_QUIZ_RESULT);

    }
}
