package com.braviria.techiapplib.course.adminPDFNotes

import android.net.Uri
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask

//getDownloadLink to download the uploaded pdf
internal class DownloadUrlContinuation(private val ref: StorageReference) :
    Continuation<UploadTask.TaskSnapshot, Task<Uri>> {
    @Throws(Exception::class)
    override fun then(task: Task<UploadTask.TaskSnapshot>): Task<Uri> {
        // Rethrowing the upload failure makes the chained task fail, so onComplete sees it instead
        // of a download URL request.
        if (!task.isSuccessful) {
            val exception = task.exception
            if (exception != null) {
                throw exception
            }
        }
        // Continue with the task to get the download URL
        return ref.downloadUrl
    }
}
