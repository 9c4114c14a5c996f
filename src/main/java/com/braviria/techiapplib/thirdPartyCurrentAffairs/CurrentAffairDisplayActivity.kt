/*
 * Shows a title and an HTML body passed in the "TITLE" and "CONTENT" intent extras: the title as
 * HTML-parsed text, the body in a WebView with JavaScript enabled. The WebView's chrome client
 * forwards load progress to onProgressChanged, which fills the progress bar and hides it at
 * completion. progressBar must be assigned before loading starts, since onProgressChanged
 * dereferences it with !!.
 */
package com.braviria.techiapplib.thirdPartyCurrentAffairs

import android.os.Bundle
import android.text.Html
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.braviria.techiapplib.BaseActivity
import com.braviria.techiapplib.LayoutIds
import com.braviria.techiapplib.ViewIds
import com.braviria.techiapplib.currentAffairs.listeners.ProgressListener

class CurrentAffairDisplayActivity : BaseActivity(), ProgressListener {
    private var title:String?=null
    private var content:String?=null
    private var progressBar:ProgressBar?=null

    override fun onProgressChanged(progress:Int){
        progressBar!!.progress = progress
        // The bar is hidden only at exactly 100 and becomes INVISIBLE, so it still takes its
        // layout space.
        if (progress == 100) {
            progressBar!!.visibility = View.INVISIBLE
        }
    }
    override fun onCreate(savedInstanceState:Bundle?){
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_current_affairs_display)

        //Intent Values
        title = intent.getStringExtra("TITLE")
        content = intent.getStringExtra("CONTENT")

        //Validation Of View's Data
        if (title==null&&content==null){
            finish()
            return
        }
        //Setting Title
        val tvTitle = findViewById<TextView>(ViewIds.tvTitle)
        tvTitle.text = Html.fromHtml(title)

        //Back Button
        val ivBack = findViewById<ImageView>(ViewIds.image_back)
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view:View) {
                finish()
            }
        })

        //webView

        val webView = findViewById<WebView>(ViewIds.webview)
        webView.settings.javaScriptEnabled = true
        // Assigned before the chrome client is set and the content loaded, so progress callbacks
        // find it non-null.
        progressBar = findViewById(ViewIds.progressBar)
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                this@CurrentAffairDisplayActivity.onProgressChanged(newProgress)
            }
        }


        //Loading Content
        webView.loadDataWithBaseURL("", content, "text/html", "utf-8", "")
    }
}
