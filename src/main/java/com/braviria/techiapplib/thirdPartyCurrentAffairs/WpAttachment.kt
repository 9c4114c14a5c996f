/*
 * Wraps a single href string; @Keep preserves it under code shrinking.
 */
package com.braviria.techiapplib.thirdPartyCurrentAffairs

import androidx.annotation.Keep

@Keep
data class WpAttachment(
    val href:String
)
