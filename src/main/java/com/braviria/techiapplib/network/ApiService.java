package com.braviria.techiapplib.network;

import com.braviria.techiapplib.models.testModel.TestCatModel;
import com.braviria.techiapplib.models.testModel.TestSetsModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Quiz requests of the app's own API (through ApiClient2).
 */
public interface ApiService {

    @GET("test-sets")
    Call<TestSetsModel> getTestSets(@Query("package") String packageName);

    @GET("test-categories")
    Call<TestCatModel> getTestCategories(@Query("set") String setId);
}
