package com.braviria.techiapplib.api;

import android.os.Handler;
import android.os.Looper;

import com.braviria.techiapplib.StringRes;
import com.braviria.techiapplib.util.AppController;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the app's own API (banners, home, tests, quizzes, news, notices, push); its
 * base URL is the setting app_api_base_url.
 */
public class ApiClient2 {

    private static Retrofit retrofit;

    public static synchronized Retrofit getClient() {
        // Built once on first use and reused for every call.
        if (retrofit == null) {
            retrofit = build(StringRes.app_api_base_url);
        }
        return retrofit;
    }

    /**
     * A Gson client on the base URL that the string setting names; replies are handed back on the
     * main thread, where the screens' callbacks run.
     */
    public static Retrofit build(int baseUrlSetting) {
        // Retrofit rejects a base URL whose path does not end in a slash, so the setting must end
        // with one.
        return new Retrofit.Builder()
                .baseUrl(AppController.Companion.getInstance().getString(baseUrlSetting))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .build();
    }
}
