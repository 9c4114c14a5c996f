/*
 * Each action builds an Intent and passes it through open, which adds FLAG_ACTIVITY_NEW_TASK.
 * Android requires that flag when an activity is started from a non-activity context. Rating the
 * app and updating it both lead to the store page. That path tries the store's market URI first
 * and falls back to the same web URL that sharing embeds.
 */
package com.braviria.techiapplib

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.braviria.techiapplib.commonActivityBraviRia.FeedbackActivity
import com.braviria.techiapplib.commonActivityBraviRia.SettingsActivity
import com.braviria.techiapplib.testBraviRia.activity.CourseActivity

/**
 * The home drawer's common actions. Built with the application context, so every screen is
 * started in a new task.
 */
class HomeOperations(private val context: Context) {

    fun sendFeedback() = open(Intent(context, FeedbackActivity::class.java))

    fun showFeedback() = sendFeedback()

    fun openSettings() = open(Intent(context, SettingsActivity::class.java))

    fun openTests() = open(Intent(context, CourseActivity::class.java))

    fun shareApp() {
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, context.getString(StringRes.app_name))
            .putExtra(Intent.EXTRA_TEXT, context.getString(StringRes.share_app_text, storeWebUrl()))
        // Wrapping the share intent in a chooser shows the app picker each time instead of using a
        // remembered default.
        open(Intent.createChooser(send, context.getString(StringRes.share_via)))
    }

    fun rateApp() = openStorePage()

    fun openAppUpdate() = openStorePage()

    /** The app's store page: in the store app, else in the browser. */
    private fun openStorePage() {
        try {
            // The market URI opens only when an app handles it. Otherwise startActivity throws
            // ActivityNotFoundException, which is caught below.
            open(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)))
        } catch (e: ActivityNotFoundException) {
            open(Intent(Intent.ACTION_VIEW, Uri.parse(storeWebUrl())))
        }
    }

    private fun storeWebUrl() = "https://play.google.com/store/apps/details?id=" + context.packageName

    private fun open(intent: Intent) {
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
