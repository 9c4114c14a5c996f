package com.braviria.techiapplib.admin

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.braviria.techiapplib.R
import com.braviria.techiapplib.htmlEdiotr.BraviRiaHtmlEditorActivity
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** What the admin tests share: filling an admin form as an admin does, and reading the store. */
object AdminForms {
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A picked image: a small PNG file. */
    fun image(): Uri {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "picked.png")
        // A 40×20 ARGB bitmap written as PNG into the cache; each call overwrites the same file.
        file.outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /** Types [title] into the HTML editor that a tap on the title opens, and hands its result back. */
    fun editTitle(form: Activity, title: String) {
        // The title field is not typed into. A tap starts the editor for a result.
        form.findViewById<View>(R.id.inputTitle).performClick()
        val started = shadowOf(form).nextStartedActivity
        val editor = Robolectric.buildActivity(BraviRiaHtmlEditorActivity::class.java, started).setup().get()
        editor.findViewById<EditText>(R.id.etHtml).setText(title)
        editor.findViewById<View>(R.id.btnDone).performClick()
        val result = shadowOf(editor)
        // Delivers the editor's result code and data to the form as its activity result.
        shadowOf(form).receiveResult(started, result.resultCode, result.resultIntent)
    }

    /** Fills the form's fields (a null title or image is left out) and saves. */
    fun fill(form: Activity, title: String?, image: Uri?, order: String, vararg fields: Pair<Int, String>) {
        if (title != null) editTitle(form, title)
        if (image != null) {
            form.findViewById<View>(R.id.ivThumb).performClick()
            // The picker is answered directly with RESULT_OK and the URI as data; no picker screen
            // is built.
            shadowOf(form).receiveResult(shadowOf(form).nextStartedActivity, Activity.RESULT_OK, Intent().setData(image))
        }
        // The order is always set; fields not listed keep what the form loaded.
        form.findViewById<EditText>(R.id.inputIndex).setText(order)
        for ((id, text) in fields) form.findViewById<EditText>(id).setText(text)
        form.findViewById<View>(R.id.btnAdd).performClick()
        idle()
    }

    fun <T> stored(collection: String, type: Class<T>): List<T> =
        FirebaseFirestore.getInstance().collection(collection).get().result.toObjects(type)

    /** Lays the list out so that its rows exist, and gives row [position]. */
    fun row(list: RecyclerView, position: Int): View {
        // RecyclerView creates rows only once measured and laid out. 1080×4000 px leaves room for
        // the rows used here; a position outside the laid-out rows makes !! fail.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun assertStarted(from: Activity, type: Class<*>): Intent =
        shadowOf(from).nextStartedActivity.also { assertEquals(type.name, it.component!!.className) }
}
