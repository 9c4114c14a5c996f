/*
 * Pages come from two parallel string arrays, intro_titles and intro_texts, both read at the same
 * index, page. showPage fills in the title, the text, a page counter and the button label for that
 * index. Next moves page forward up to the last index and from there opens login; Skip opens login
 * at any time. page is kept across configuration changes through the saved-instance bundle.
 */
package com.braviria.techiapplib.introScreen

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.braviria.techiapplib.BaseActivity
import com.braviria.techiapplib.LayoutIds
import com.braviria.techiapplib.R
import com.braviria.techiapplib.StringRes
import com.braviria.techiapplib.ViewIds
import com.braviria.techiapplib.newOtpLogin.LoginActivity

/**
 * What the app offers, in a few pages, for a first-time user; Skip or the last page's button goes
 * on to login.
 */
class IntroActivity : BaseActivity() {

    private var page = 0
    private lateinit var titles: Array<String>
    private lateinit var texts: Array<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_intro)
        titles = resources.getStringArray(R.array.intro_titles)
        texts = resources.getStringArray(R.array.intro_texts)
        // On a fresh start there is no bundle and page is 0. After a rotation, the saved index is
        // restored before the first showPage.
        page = savedInstanceState?.getInt("page") ?: 0
        findViewById<Button>(ViewIds.btnIntroNext).setOnClickListener {
            // Example with 3 titles: taps on pages 0 and 1 move to 1 and 2, and a tap on page 2
            // opens login.
            if (page < titles.size - 1) {
                page++
                showPage()
            } else {
                openLogin()
            }
        }
        findViewById<TextView>(ViewIds.tvIntroSkip).setOnClickListener { openLogin() }
        showPage()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("page", page)
    }

    private fun showPage() {
        findViewById<TextView>(ViewIds.tvIntroTitle).text = titles[page]
        findViewById<TextView>(ViewIds.tvIntroText).text = texts[page]
        // intro_page receives page + 1 and the total, so the first of 3 pages is shown with 1 and
        // 3.
        findViewById<TextView>(ViewIds.tvIntroPage).text = getString(StringRes.intro_page, page + 1, titles.size)
        findViewById<Button>(ViewIds.btnIntroNext).setText(
            if (page < titles.size - 1) StringRes.intro_next else StringRes.intro_start
        )
    }

    private fun openLogin() {
        prepareNavigation()
        startActivity(Intent(this, LoginActivity::class.java))
        // Finishing removes the intro from the back stack, so going back from login does not
        // return here.
        finish()
    }
}
