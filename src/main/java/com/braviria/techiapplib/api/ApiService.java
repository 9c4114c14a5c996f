/*
 * Retrofit builds an implementation of this interface from whichever client creates it. Each
 * method only describes a GET path and its query parameters, and returns an unstarted Call that
 * the caller runs. Gson turns the reply into the named model. Relative paths are joined to the
 * client's base URL, so that URL must end in a slash for the path to be appended rather than
 * replace its last segment.
 */
package com.braviria.techiapplib.api;

import com.braviria.techiapplib.models.CategoryModel;
import com.braviria.techiapplib.models.PostModel;
import com.braviria.techiapplib.models.ReciveBanner;
import com.braviria.techiapplib.models.WordpressRestAPI.PostData;
import com.braviria.techiapplib.models.currentAffairs.ReciveNewsModel;
import com.braviria.techiapplib.models.testModel.ResponseCourse;
import com.braviria.techiapplib.models.testModel.ResponseSection;
import com.braviria.techiapplib.models.testModel.TestCatModel;
import com.braviria.techiapplib.models.testModel.TestQuestionModel;
import com.braviria.techiapplib.models.testModel.TestSetsModel;
import com.braviria.techiapplib.models.videos.ResponceVideo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Requests of the app's own API (through ApiClient2) and of the content services (through
 * ApiClient and NoticeApiClient).
 */
public interface ApiService {

    // app's own API (ApiClient2)

    @GET("banners")
    Call<ReciveBanner> getBanner(@Query("package") String packageName);

    /**
     * Sends only the package, for example test-sets?package=p.
     */
    @GET("test-sets")
    Call<TestSetsModel> getTestSets(@Query("package") String packageName);

    /**
     * Same path with a course filter. Retrofit leaves out a null query value, so a null courseId
     * gives the same request as the overload above.
     */
    @GET("test-sets")
    Call<TestSetsModel> getTestSets(@Query("package") String packageName, @Query("course") String courseId);

    /**
     * The set id comes from a test set returned by getTestSets.
     */
    @GET("test-categories")
    Call<TestCatModel> getTestCategories(@Query("set") String setId);

    @GET("courses")
    Call<ResponseCourse> getCourses(@Query("key") String apiKey);

    @GET("sections")
    Call<ResponseSection> getSections(@Query("key") String apiKey, @Query("category") String catId);

    /**
     * The same endpoint is filtered by category here and by section in the method below.
     */
    @GET("test-questions")
    Call<TestQuestionModel> getQuestions(@Query("key") String apiKey, @Query("category") String catId);

    @GET("test-questions")
    Call<TestQuestionModel> getSectionQuestions(@Query("key") String apiKey, @Query("section") String sectionId);

    /** language: 0 English, 1 Hindi */
    @GET("news/default")
    Call<ReciveNewsModel> getDefaultNews(@Query("key") String apiKey, @Query("type") String type, @Query("limit") int limit, @Query("page") int page, @Query("language") int language);

    /**
     * Takes the same parameters as getDefaultNews, including the language code.
     */
    @GET("news/secondary")
    Call<ReciveNewsModel> getSecondaryNews(@Query("key") String apiKey, @Query("type") String type, @Query("limit") int limit, @Query("page") int page, @Query("language") int language);

    /**
     * Same parameters again; only the path differs.
     */
    @GET("news/other")
    Call<ReciveNewsModel> getOtherNews(@Query("key") String apiKey, @Query("type") String type, @Query("limit") int limit, @Query("page") int page, @Query("language") int language);

    // content services (ApiClient, NoticeApiClient)

    @GET("youtube/v3/search")
    Call<ResponceVideo> getVideos(@Query("order") String order, @Query("part") String part, @Query("maxResults") String maxResults, @Query("key") String apiKey, @Query("channelId") String channelId, @Query("pageToken") String pageToken);

    /**
     * The trailing slash is part of the path and is sent as written.
     */
    @GET("wp/api/get_category_index/")
    Call<CategoryModel> getCategories(@Query("parent") String parentId);

    /**
     * count and page are typed as strings, so callers pass the numbers as text, for example "10"
     * and "2".
     */
    @GET("wp/api/get_category_posts/")
    Call<PostModel> getPosts(@Query("id") String catId, @Query("count") String count, @Query("page") String page);

    /** The site's posts through the WordPress REST API, newest first, page from 1. */
    @GET("wp/wp-json/wp/v2/posts?_embed=1")
    Call<List<PostData>> getNewsPosts(@Query("page") int page, @Query("per_page") int perPage);
}
