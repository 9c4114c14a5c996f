package com.braviria.techiapplib.testBraviRia

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braviria.techiapplib.R
import com.braviria.techiapplib.util.PrefManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.awaitMain

/**
 * The signed-in mobile. Payment details and saved reports are checked against it.
 */
const val MOBILE = "9000000002"

fun signIn() = PrefManager(RuntimeEnvironment.getApplication()).run { setLogin(true); setUserMobile(MOBILE) }

/** Starts the screen that intent names, as the app would. */
fun <T : Activity> open(type: Class<T>, intent: Intent): T =
    Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get()

fun Activity.next(): Intent = shadowOf(this).nextStartedActivity

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/** The rows of the screen's list once its reply has come and it is laid out. */
fun Activity.rows(id: Int = R.id.recycleview): List<View> {
    val list = findViewById<RecyclerView>(id)
    // The adapter is only set once the reply has arrived.
    awaitMain { list.adapter != null }
    // The list is measured and laid out by hand so that its rows exist. 1080×5000 bounds how many
    // are created.
    list.measure(0, 0)
    list.layout(0, 0, 1080, 5000)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

fun View.button(): Button = findViewById(R.id.btnAction)

/** Waits until no request holds the progress dialog. */
fun awaitReplies() = awaitMain { ShadowDialog.getLatestDialog()?.isShowing != true }

fun Activity.click(id: Int) = findViewById<View>(id).performClick()
