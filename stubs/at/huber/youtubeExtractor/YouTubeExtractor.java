/*
 * Stand-in for YouTubeExtractor (at.huber.youtubeExtractor), which reads a video's stream URLs
 * from YouTube; not served here, and YouTube is not reached. It takes the video id from the link
 * and maps it to streams of the local server (the string setting content_base_url):
 * <base>youtube/stream/<id>/<itag>, one per format below (the library's itag table), and reports
 * them on the main thread as the library does.
 */
package at.huber.youtubeExtractor;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class YouTubeExtractor {
    private static final Pattern ID = Pattern.compile("(?:v=|youtu\\.be/|embed/|shorts/)([A-Za-z0-9_-]{6,})");
    /** itag, height (-1: audio only), audio bitrate (-1: video only). */
    private static final Format[] FORMATS = {
            new Format(18, 360, 96),
            new Format(22, 720, 192),
            new Format(133, 240, -1),
            new Format(140, -1, 128),
    };

    private final Context context;

    public YouTubeExtractor(Context context) {
        this.context = context.getApplicationContext();
    }

    protected abstract void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta);

    public void extract(String youtubeLink, boolean parseDashManifest, boolean includeWebM) {
        Matcher matcher = ID.matcher(youtubeLink);
        String videoId = matcher.find() ? matcher.group(1) : null;
        SparseArray<YtFile> files = null;
        VideoMeta meta = null;
        if (videoId != null) {
            int setting = context.getResources().getIdentifier("content_base_url", "string", context.getPackageName());
            String base = context.getString(setting);
            files = new SparseArray<>();
            for (Format format : FORMATS) {
                String url = base + "youtube/stream/" + Uri.encode(videoId) + "/" + format.getItag();
                files.put(format.getItag(), new YtFile(format, url));
            }
            meta = new VideoMeta(videoId);
        }
        SparseArray<YtFile> result = files;
        VideoMeta videoMeta = meta;
        new Handler(Looper.getMainLooper()).post(() -> onExtractionComplete(result, videoMeta));
    }
}
