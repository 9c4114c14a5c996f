package com.braviria.techiapplib.network;

import com.braviria.techiapplib.StringRes;
import com.braviria.techiapplib.api.ApiClient2;

import retrofit2.Retrofit;

/**
 * Retrofit client of the coupon documents (document-store REST shape); its base URL is the
 * setting coupon_base_url.
 */
public class ApiClient {

    private static Retrofit retrofit;

    /**
     * synchronized, so two threads cannot each build a client. The first call builds it, and later
     * calls return that same instance.
     */
    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            retrofit = ApiClient2.build(StringRes.coupon_base_url);
        }
        return retrofit;
    }
}
