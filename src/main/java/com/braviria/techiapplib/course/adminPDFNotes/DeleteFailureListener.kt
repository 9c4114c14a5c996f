/*
 * Failure callback for the Firestore delete started in AddNotesActivity: shows the error message
 * in a toast and hides progress, leaving the form open.
 */
package com.braviria.techiapplib.course.adminPDFNotes

import android.widget.Toast
import com.google.android.gms.tasks.OnFailureListener

internal class DeleteFailureListener(
    setId: String,
    pdfId: String,
    private val activity: AddNotesActivity,
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        Toast.makeText(activity, "Fail" + e.localizedMessage, Toast.LENGTH_SHORT)
            .show()
        activity.hideProgress()
    }
}
