package com.braviria.techiapplib.models

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A comment on a video (comments/{videoId}/video_comments/{documentId}). A new comment is stamped
 * with the time it is written; documentId is the store's id, set after reading. Equal when every
 * stored value is equal, so a comment read again (e.g. when it is removed) finds its listed copy.
 */
data class VideoCommentsModel(
    var userId: String? = null,
    var userMobile: String? = null,
    var userName: String? = null,
    var commentText: String? = null,
    var addedDateTimeStamp: Date? = null,
    var addedDate: String? = null
) {
    /**
     * Declared in the body, so it is left out of equals, hashCode and copy. Two reads of one
     * comment match whatever id each carries.
     */
    var documentId: String = ""

    constructor(userId: String?, userMobile: String?, userName: String?, commentText: String?) :
            this(userId, userMobile, userName, commentText, Date()) {
        // "hh" with "a" gives a 12-hour time with AM/PM. The month name follows the device locale.
        addedDate = SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.getDefault()).format(addedDateTimeStamp!!)
    }
}
