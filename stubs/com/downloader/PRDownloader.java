/*
 * Stand-in for PRDownloader (com.mindorks.android:prdownloader), not served here: downloads a URL
 * (http(s), file) into dirPath/fileName on a background thread, through a ".temp" file renamed
 * when complete; progress and the result are reported on the main thread.
 */
package com.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class PRDownloader {
    static final ExecutorService executor = Executors.newCachedThreadPool();
    static final AtomicInteger ids = new AtomicInteger();
    static Handler main;

    private PRDownloader() {
    }

    /** Called once where the app starts. */
    public static void initialize(Context context) {
        main = new Handler(Looper.getMainLooper());
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
