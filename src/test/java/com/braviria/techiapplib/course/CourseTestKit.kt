package com.braviria.techiapplib.course

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.braviria.techiapplib.R
import com.braviria.techiapplib.htmlEdiotr.BraviRiaHtmlEditorActivity
import com.google.firebase.storage.FirebaseStorage
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.awaitMain
import java.io.ByteArrayOutputStream
import java.io.File

/** Helpers of the course tests: the main looper, lists, dialogs, files and stored objects. */
object CourseTestKit {
    /**
     * Runs the tasks queued on the main looper, so callbacks posted there finish before
     * assertions.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The list's rows, laid out. */
    fun rows(activity: Activity, id: Int): RecyclerView {
        idle()
        val list = activity.findViewById<RecyclerView>(id)
        // Without measure and layout no view holders exist and findViewHolderForAdapterPosition
        // returns null; a 1080 by 4000 pixel area leaves room for the first rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list
    }

    fun clickRow(list: RecyclerView, position: Int) {
        // Fails with a null pointer if that row is not laid out.
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /** Picks an item of the shown list dialog. */
    fun chooseItem(position: Int) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // A null view and id 0 are enough to fire the dialog's item listener for this position.
        dialog.listView.performItemClick(null, position, 0)
        idle()
    }

    fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** A PDF kept in the Storage stand-in; its download URL. */
    fun storedPdf(path: String, pages: Int = 1): String {
        val ref = FirebaseStorage.getInstance().reference.child(path)
        ref.putBytes(pdfBytes(pages))
        // The URL is read straight away, so the upload must have finished by then.
        return ref.downloadUrl.result.toString()
    }

    /**
     * pdfBytes(2) is "%PDF-1.4\n", two "<< /Type /Page >>\n" lines, then "%%EOF".
     */
    fun pdfBytes(pages: Int) = ("%PDF-1.4\n" + "<< /Type /Page >>\n".repeat(pages) + "%%EOF").toByteArray()

    /** Answers the picker the activity has just started with a file of these bytes. */
    fun pick(activity: Activity, name: String, bytes: ByteArray) {
        val file = File(activity.cacheDir, name).apply { writeBytes(bytes) }
        // Must come right after the click that started the picker; reading it removes it from the
        // queue.
        val picker = shadowOf(activity).nextStartedActivity
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle()
    }

    /** Taps the form's HTML title, writes [html] in the editor that opens, and hands its result back. */
    fun editHtml(form: Activity, html: String) {
        form.findViewById<View>(R.id.inputPdfSubTitle).performClick()
        val started = shadowOf(form).nextStartedActivity
        val editor = Robolectric.buildActivity(BraviRiaHtmlEditorActivity::class.java, started).setup().get()
        editor.findViewById<EditText>(R.id.etHtml).setText(html)
        editor.findViewById<View>(R.id.btnDone).performClick()
        // Hands the editor's result code and intent back as if the user had returned.
        shadowOf(form).receiveResult(started, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
    }

    /** Picks a small PNG through the form's image button. */
    fun pickImage(form: Activity) {
        form.findViewById<View>(R.id.btnImage).performClick()
        // A 40 by 20 bitmap; PNG ignores the quality of 100.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        pick(form, "thumb.png", png.toByteArray())
    }

    /** Waits for the next started activity (a download may come first). */
    fun nextStarted(activity: Activity): Intent {
        var next: Intent? = null
        // nextStartedActivity removes what it returns, so the first non-null intent is kept.
        awaitMain { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        return next!!
    }
}
