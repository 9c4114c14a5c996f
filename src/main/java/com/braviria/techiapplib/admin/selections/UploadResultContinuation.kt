/*
 * Chained after the editor's putBytes upload so that its completion listener receives the download
 * URL.
 */
package com.braviria.techiapplib.admin.selections

import android.net.Uri
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask

// Rethrows the upload's failure, otherwise resolves to the uploaded file's download URL.
internal class UploadResultContinuation(private val reference: StorageReference) : Continuation<UploadTask.TaskSnapshot, Task<Uri>> {
    override fun then(task: Task<UploadTask.TaskSnapshot>): Task<Uri> {
        if (!task.isSuccessful) {
            // Rethrowing fails the chained task, so the editor's listener sees isSuccessful false
            // with this exception.
            task.exception?.let { throw it }
        }
        return reference.downloadUrl
    }
}
