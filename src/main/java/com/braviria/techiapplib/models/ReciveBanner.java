package com.braviria.techiapplib.models;

import java.util.List;

/**
 * The banners reply of the app's API; the splash and the home tab cache it whole as JSON.
 */
public class ReciveBanner {
    /**
     * Boolean, so success is null when the field is missing; unboxing it then throws.
     */
    private Boolean success;
    private List<BannerData> data;

    public Boolean getSuccess() {
        return success;
    }

    public List<BannerData> getData() {
        return data;
    }
}
