/*
 * Pairs rendered text with a protected flag; @Keep preserves it under code shrinking.
 */
package com.braviria.techiapplib.thirdPartyCurrentAffairs

import androidx.annotation.Keep

@Keep
data class Content(
    val protected:Boolean,
    val rendered:String
)
