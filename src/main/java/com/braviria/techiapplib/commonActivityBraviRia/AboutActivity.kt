package com.braviria.techiapplib.commonActivityBraviRia

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.braviria.techiapplib.BaseActivity
import com.braviria.techiapplib.LayoutIds
import com.braviria.techiapplib.StringRes
import com.braviria.techiapplib.ViewIds

/**
 * The about screen that the `<package>.about` action opens: the app's name, its version and what
 * it offers.
 */
class AboutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_about)
        // versionName is null when the package declares none, and an empty string is shown then. A
        // lookup of the app's own package always finds it.
        val versionName = packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        findViewById<TextView>(ViewIds.tvAboutVersion).text = getString(StringRes.about_version, versionName)
        findViewById<ImageView>(ViewIds.image_back).setOnClickListener { finish() }
    }
}
