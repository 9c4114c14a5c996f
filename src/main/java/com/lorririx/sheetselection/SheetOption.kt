package com.lorririx.sheetselection

import android.content.Context

/**
 * The same bottom sheet as SheetSelection, used as a menu: its items are actions (with their
 * icons), so none is marked as selected.
 */
class SheetOption {

    class Builder(context: Context) : SheetSelection.Builder(context) {
        /**
         * The only difference from SheetSelection's builder: the check is never drawn.
         */
        override val marksSelection = false
    }
}
