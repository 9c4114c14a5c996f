package com.braviria.techiapplib.util;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Shared static helpers beside AppUtils.
 */
public class AppUtils2 {

    /**
     * Check valid email address; null and empty input are rejected.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
}
