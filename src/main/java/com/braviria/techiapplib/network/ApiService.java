/*
 * Declares the Retrofit requests. Each method returns a Call that does nothing until it is
 * executed or enqueued. The paths are relative, so one interface serves two clients with different
 * base URLs, and a request works only through the client its group names.
 */
package com.braviria.techiapplib.network;

import com.braviria.techiapplib.models.ReciveBanner;
import com.braviria.techiapplib.models.ResponseSendNotification;
import com.braviria.techiapplib.models.homeModel.ResponseHomeModel;
import com.braviria.techiapplib.models.testModel.TestCatModel;
import com.braviria.techiapplib.models.testModel.TestSetsModel;
import com.braviria.techiapplib.noticeboard.NoticeResponse;
import com.braviria.techiapplib.quizBraviRia.activity.QuizResponse;
import com.braviria.techiapplib.testBraviRia.payment.model.ResponseCouponVerficationDTO;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Requests of the app's own API (through ApiClient2) and of the coupon documents (through
 * ApiClient).
 */
public interface ApiService {

    // app's own API (ApiClient2)

    @GET("home?lang=english")
    Call<ResponseHomeModel> getHomeData(@Query("key") String apiKey, @Query("package") String packageName);

    /**
     * The language is fixed in the path's query string, and Retrofit appends key and package after
     * it, giving home?lang=hindi&key=...&package=....
     */
    @GET("home?lang=hindi")
    Call<ResponseHomeModel> getHindiHomeData(@Query("key") String apiKey, @Query("package") String packageName);

    @GET("banners")
    Call<ReciveBanner> getBanners(@Query("package") String packageName);

    /**
     * The singular test-set takes a numeric id, unlike test-sets below, which lists all the sets
     * of a package; both reply as TestSetsModel.
     */
    @GET("test-set")
    Call<TestSetsModel> getTestSetsByID(@Query("id") int id);

    @GET("test-sets")
    Call<TestSetsModel> getTestSets(@Query("package") String packageName);

    /**
     * The set id goes as text here, although getTestSetsByID takes an int, so callers pass it as a
     * string.
     */
    @GET("test-categories")
    Call<TestCatModel> getTestCategories(@Query("set") String setId);

    /**
     * The category id selects which questions come back; the reply type is QuizResponse, not
     * TestQuestionModel.
     */
    @GET("quiz-questions")
    Call<QuizResponse> getQuestions(@Query("category") String catId);

    /**
     * Like getHomeData, this needs both the API key and the package name.
     */
    @GET("notices")
    Call<NoticeResponse> getNotices(@Query("key") String apiKey, @Query("package") String packageName);

    /** Sends a push to a topic; url and is_live ("1"/"0") carry a video to open. */
    @FormUrlEncoded
    @POST("push/send")
    Call<ResponseSendNotification> sendNotification(@Field("package") String packageName, @Field("topic") String topic, @Field("title") String title, @Field("body") String body, @Field("url") String url, @Field("is_live") String isLive);

    // coupon documents (ApiClient)

    @GET("documents/coupons/{code}")
    Call<ResponseCouponVerficationDTO> getCoupon(@Path("code") String code);

    /** Writes only the use fields; the document keeps its other fields. */
    @PATCH("documents/coupons/{code}?updateMask.fieldPaths=used&updateMask.fieldPaths=usedDate&updateMask.fieldPaths=usedByMobile&updateMask.fieldPaths=usedAppId")
    Call<ResponseCouponVerficationDTO> updateCoupon(@Path("code") String code, @Body ResponseCouponVerficationDTO coupon);
}
