/*
 * Chains an upload to a download-URL lookup. A failed upload rethrows its exception, failing the
 * chained task; otherwise the reference's download-URL task is returned.
 */
package com.braviria.techiapplib.home

import android.net.Uri
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask

internal class UploadContinuation(private val ref: StorageReference) : Continuation<UploadTask.TaskSnapshot, Task<Uri>> {

    override fun then(task: Task<UploadTask.TaskSnapshot>): Task<Uri> {
        if (!task.isSuccessful) {
            task.exception?.let { throw it }
        }
        return ref.downloadUrl
    }
}
