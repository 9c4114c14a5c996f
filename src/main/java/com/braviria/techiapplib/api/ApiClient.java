package com.braviria.techiapplib.api;

import com.braviria.techiapplib.StringRes;

import retrofit2.Retrofit;

/**
 * Retrofit client of the content services (the articles site and the video channel search); its
 * base URL is the setting content_base_url.
 */
public class ApiClient {

    private static Retrofit retrofit;

    public static synchronized Retrofit getInstance() {
        // Built once on first use and shared; the base URL setting is read at that moment.
        if (retrofit == null) {
            retrofit = ApiClient2.build(StringRes.content_base_url);
        }
        return retrofit;
    }

    /**
     * Returns the same shared instance as getInstance.
     */
    public static Retrofit getClient() {
        return getInstance();
    }
}
