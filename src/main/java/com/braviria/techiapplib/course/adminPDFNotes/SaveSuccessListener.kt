/*
 * Success callback for the Firestore write in AddNotesActivity.savePdf: shows a confirmation
 * toast, hides progress and finishes the activity, so each successful save closes the form.
 */
package com.braviria.techiapplib.course.adminPDFNotes

import android.widget.Toast
import com.google.android.gms.tasks.OnSuccessListener
import com.braviria.techiapplib.models.pdf.PdfModel

internal class SaveSuccessListener(
    setId: String,
    private val activity: AddNotesActivity,
    model: PdfModel,
) : OnSuccessListener<Void> {
    override fun onSuccess(aVoid: Void?) {
        Toast.makeText(
            activity, "Your PDF Saved Successfully",
            Toast.LENGTH_SHORT
        ).show()
        activity.hideProgress()
        activity.finish()
    }
}
