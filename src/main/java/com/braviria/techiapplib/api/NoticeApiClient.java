package com.braviria.techiapplib.api;

import com.braviria.techiapplib.StringRes;

import retrofit2.Retrofit;

/**
 * Retrofit client of the notice-board articles site; its base URL is the setting notice_base_url.
 */
public class NoticeApiClient {

    private static Retrofit retrofit;

    public static synchronized Retrofit getInstance() {
        // Built once on first use on the notice site's base URL; it is kept apart from the other
        // two clients.
        if (retrofit == null) {
            retrofit = ApiClient2.build(StringRes.notice_base_url);
        }
        return retrofit;
    }
}
