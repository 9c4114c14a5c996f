package com.braviria.techiapplib

import android.os.Bundle
import android.widget.ImageView

/**
 * Tells that a feature is not there yet; back closes it.
 */
class AvailableSoonActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_available_soon)
        // The back arrow only closes this screen.
        findViewById<ImageView>(ViewIds.ivBack).setOnClickListener { finish() }
    }
}
