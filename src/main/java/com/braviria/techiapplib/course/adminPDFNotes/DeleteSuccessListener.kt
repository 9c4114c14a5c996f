/*
 * Success callback for the delete started in AddNotesActivity: confirms it with a toast, hides
 * progress, then finishes the activity because the note no longer exists.
 */
package com.braviria.techiapplib.course.adminPDFNotes

import android.widget.Toast
import com.google.android.gms.tasks.OnSuccessListener

internal class DeleteSuccessListener(
    setId: String,
    pdfId: String,
    private val activity: AddNotesActivity,
) : OnSuccessListener<Void> {
    override fun onSuccess(aVoid: Void?) {
        Toast.makeText(
            activity,
            "Your PDF Delete Successfully", Toast.LENGTH_SHORT
        ).show()
        activity.hideProgress()
        activity.finish()
    }
}
