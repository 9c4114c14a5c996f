/* Stand-in for PRDownloader's DownloadRequest: one download, started with start() (see PRDownloader). */
package com.downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class DownloadRequest {
    private final String url;
    private final String dirPath;
    private final String fileName;
    private OnProgressListener onProgressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
        return this;
    }

    /** Starts the download; returns its id. */
    public int start(OnDownloadListener listener) {
        if (PRDownloader.main == null) throw new IllegalStateException("PRDownloader.initialize was not called");
        // The ids here count up with each call. PRDownloader instead derives a download's id from
        // its url, directory and file name, so starting the same download twice gives the same id.
        int id = PRDownloader.ids.incrementAndGet();
        PRDownloader.executor.execute(() -> {
            Error error = download();
            PRDownloader.main.post(() -> {
                if (error == null) listener.onDownloadComplete(); else listener.onError(error);
            });
        });
        return id;
    }

    private Error download() {
        File file = new File(dirPath, fileName);
        File temp = new File(dirPath, fileName + ".temp");
        try {
            URLConnection connection = new URL(url).openConnection();
            if (connection instanceof HttpURLConnection) {
                int code = ((HttpURLConnection) connection).getResponseCode();
                if (code >= 400) return new Error("HTTP " + code);
            }
            long total = connection.getContentLengthLong();
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                long current = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    current += n;
                    OnProgressListener progressListener = onProgressListener;
                    if (progressListener != null) {
                        Progress progress = new Progress(current, total);
                        PRDownloader.main.post(() -> progressListener.onProgress(progress));
                    }
                }
            }
            if (!temp.renameTo(file)) throw new IOException("cannot rename " + temp);
            return null;
        } catch (IOException e) {
            temp.delete();
            return new Error(e.toString());
        }
    }
}
