/*
 * Shares timetable upload state across TimeTableActivity calls for the life of the process.
 */
package com.braviria.techiapplib.home

import android.net.Uri
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference

/**
 * In-memory store for temporary state.
 */
object TimeTableStore {
    var pdfURI: Uri? = null

    /**
     * Set by TimeTableActivity.onCreate for admins only; reading it earlier throws.
     */
    lateinit var storage: FirebaseStorage
    lateinit var storageRef: StorageReference
    val firestore: FirebaseFirestore = Firebase.firestore
}
