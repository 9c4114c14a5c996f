package com.braviria.techiapplib.noticeboard

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.braviria.techiapplib.AppDatabase
import com.braviria.techiapplib.BaseActivity
import com.braviria.techiapplib.LayoutIds
import com.braviria.techiapplib.ViewIds
import java.util.concurrent.Executors

/**
 * Shows one notice in full (title, date and text), found in the cached notices by the extra
 * NoticeId; the lists that start it have cached the notices they show.
 */
class NoticeBoardDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_notice_detail)
        findViewById<ImageView>(ViewIds.image_back).setOnClickListener(View.OnClickListener {
            finish()
        })

        // A missing extra gives -1. The screen then depends on the lookup, and a null result
        // closes it.
        val noticeId = intent.getIntExtra("NoticeId", -1)
        val database = AppDatabase.getInstance(applicationContext)
        // Room reads off the main thread; the notice is shown back on it.
        Executors.newSingleThreadExecutor().execute {
            val notice = database.noticeDao().getNoticeById(noticeId)
            runOnUiThread { showNotice(notice) }
        }
    }

    private fun showNotice(notice: Notice?) {
        // With no cached notice under that id, the screen closes instead of showing empty fields.
        if (notice == null) {
            finish()
            return
        }
        findViewById<TextView>(ViewIds.tvTitle).text = notice.title
        findViewById<TextView>(ViewIds.tvDate).text = notice.date
        findViewById<TextView>(ViewIds.tvDescription).text = notice.description
    }
}
