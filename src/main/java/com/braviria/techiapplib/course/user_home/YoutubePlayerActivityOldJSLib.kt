/*
 * Reads VIDEO_ID from the intent and closes with a toast when it is null or blank. Otherwise it
 * builds a small HTML page holding one full-size iframe pointed at YouTube's embed URL for the
 * extracted id. The page loads into the layout's WebView with JavaScript on and autoplay allowed.
 * onPause, onResume and onDestroy pass the activity's lifecycle on to that same WebView.
 */
package com.braviria.techiapplib.course.user_home

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import com.braviria.techiapplib.BaseActivity
import com.braviria.techiapplib.LayoutIds
import com.braviria.techiapplib.ViewIds
import com.braviria.techiapplib.util.AppUtils2

/**
 * The player for live videos (VIDEO_ID: an id or a YouTube link): YouTube's own embedded (IFrame)
 * player in a web view, which plays live streams that the stream extraction of
 * YoutubePlayerActivityExo cannot.
 */
class YoutubePlayerActivityOldJSLib : BaseActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_youtube_player_live)
        val video = intent.getStringExtra("VIDEO_ID")
        if (video.isNullOrBlank()) {
            showToast("No Valid Video Found")
            finish()
            return
        }
        findViewById<ImageView>(ViewIds.ivBack).setOnClickListener { finish() }
        val webView = findViewById<WebView>(ViewIds.youtubeWebView)
        // The embedded player needs JavaScript. Turning off the user-gesture requirement lets
        // autoplay=1 start playback without a tap.
        webView.settings.javaScriptEnabled = true
        webView.settings.mediaPlaybackRequiresUserGesture = false
        webView.webChromeClient = WebChromeClient()
        val html = "<html><body style=\"margin:0;background:#000\"><iframe width=\"100%\" height=\"100%\" " +
                "src=\"https://www.youtube.com/embed/${AppUtils2.extractVideoId(video)}?autoplay=1&playsinline=1\" " +
                "frameborder=\"0\" allow=\"autoplay; encrypted-media\" allowfullscreen></iframe></body></html>"
        // The youtube.com base URL gives the inline page a YouTube https origin instead of a blank
        // one for the iframe to load under.
        webView.loadDataWithBaseURL("https://www.youtube.com", html, "text/html", "utf-8", null)
    }

    override fun onPause() {
        super.onPause()
        // The WebView is told of each pause and resume, so its work stops and restarts in step
        // with the activity.
        findViewById<WebView>(ViewIds.youtubeWebView)?.onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<WebView>(ViewIds.youtubeWebView)?.onResume()
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy, while it can still be found in the
        // layout.
        findViewById<WebView>(ViewIds.youtubeWebView)?.destroy()
        super.onDestroy()
    }
}
