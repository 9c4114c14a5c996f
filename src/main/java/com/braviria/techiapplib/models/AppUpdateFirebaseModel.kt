package com.braviria.techiapplib.models

/**
 * Firestore `app_info/app_update`: the prompt's title and text, the newest published version code
 * and the lowest one still allowed.
 */
data class AppUpdateFirebaseModel(
    var msg: String? = null,
    var title: String? = null,
    var current_ver: Long = 0,
    var minimum_ver: Long = 0
)
