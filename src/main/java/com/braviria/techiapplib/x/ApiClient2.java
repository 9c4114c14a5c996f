package com.braviria.techiapplib.x;

import retrofit2.Retrofit;

/**
 * The app's own API, the same client as api.ApiClient2.
 */
public class ApiClient2 {

    public static Retrofit getClient() {
        return com.braviria.techiapplib.api.ApiClient2.getClient();
    }

    public static Retrofit getInstance() {
        return getClient();
    }
}
