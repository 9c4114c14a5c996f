/*
 * Failure callback for the Firestore write in AddNotesActivity.savePdf: shows the error's
 * localized message in a toast and hides progress, keeping the form and its input.
 */
package com.braviria.techiapplib.course.adminPDFNotes

import android.widget.Toast
import com.google.android.gms.tasks.OnFailureListener
import com.braviria.techiapplib.models.pdf.PdfModel

internal class SaveFailureListener(
    setId: String,
    private val activity: AddNotesActivity,
    model: PdfModel,
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        Toast.makeText(activity, "Fail" + e.localizedMessage, Toast.LENGTH_SHORT)
            .show()
        activity.hideProgress()
    }
}
