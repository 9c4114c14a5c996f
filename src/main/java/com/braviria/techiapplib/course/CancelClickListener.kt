package com.braviria.techiapplib.course

import android.content.DialogInterface

/**
 * One shared stateless listener serves every Cancel button.
 */
internal object CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Nothing to do; the dialog closes by itself
    }
}
