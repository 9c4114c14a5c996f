/*
 * Wraps one rendered string; @Keep preserves it under code shrinking.
 */
package com.braviria.techiapplib.thirdPartyCurrentAffairs

import androidx.annotation.Keep

@Keep
data class Title(
    val rendered:String
)
