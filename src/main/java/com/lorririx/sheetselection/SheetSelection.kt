/*
 * Builds a bottom sheet from code. Chained setters on the Builder store the settings, and each
 * call to show() creates a new dialog with an optional drag handle, an optional title, an optional
 * search field and a scrolling column with one row per item. Rows keep the same indexes as the
 * items, and both the search filter and the listener's position rely on this. show() returns the
 * dialog already on screen.
 */
package com.lorririx.sheetselection

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A bottom sheet that lists items under a title and hands the tapped one (and its position in
 * the list given) to the listener, then closes. The selected position is marked with a check.
 */
class SheetSelection {

    /**
     * The Builder is open so SheetOption can subclass it and turn off the check mark.
     */
    open class Builder(private val context: Context) {
        private var title: String? = null
        private var items: List<SheetSelectionItem> = emptyList()
        /**
         * -1, or any index outside the items, marks no row.
         */
        private var selectedPosition = -1
        private var showDraggedIndicator = false
        private var searchEnabled = false
        private var listener: ((SheetSelectionItem, Int) -> Unit)? = null

        /** Whether the selected position is marked (a choice) or not (a menu of actions). */
        protected open val marksSelection = true

        fun title(title: String) = apply { this.title = title }
        fun items(items: List<SheetSelectionItem>) = apply { this.items = items }
        fun selectedPosition(position: Int) = apply { selectedPosition = position }
        fun showDraggedIndicator(show: Boolean) = apply { showDraggedIndicator = show }
        fun searchEnabled(enabled: Boolean) = apply { searchEnabled = enabled }
        fun onItemClickListener(listener: (SheetSelectionItem, Int) -> Unit) = apply { this.listener = listener }

        /**
         * Each call builds a fresh dialog from the current settings, so the same builder can show
         * the sheet again.
         */
        fun show(): BottomSheetDialog {
            val dialog = BottomSheetDialog(context)
            // Everything is spaced from a base of 16dp, and rows use three quarters of it (12dp)
            // above and below.
            val padding = dp(16)
            val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            if (showDraggedIndicator) {
                // The drag handle is a grey 32x4dp pill with 2dp corners, centred 8dp below the
                // top.
                content.addView(View(context).apply {
                    background = GradientDrawable().apply { setColor(Color.LTGRAY); cornerRadius = dp(2).toFloat() }
                }, LinearLayout.LayoutParams(dp(32), dp(4)).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                    topMargin = dp(8)
                })
            }
            title?.let {
                content.addView(TextView(context).apply {
                    text = it
                    setTypeface(typeface, Typeface.BOLD)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                    setPadding(padding, padding, padding, padding / 2)
                })
            }
            val rows = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            items.forEachIndexed { position, item ->
                rows.addView(TextView(context).apply {
                    text = item.value
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    gravity = Gravity.CENTER_VERTICAL
                    compoundDrawablePadding = padding
                    setPadding(padding, padding * 3 / 4, padding, padding * 3 / 4)
                    // The item's icon resource goes at the start and the check at the end; 0 means
                    // no drawable.
                    setCompoundDrawablesRelativeWithIntrinsicBounds(
                        item.icon ?: 0, 0,
                        if (marksSelection && position == selectedPosition) android.R.drawable.checkbox_on_background else 0, 0
                    )
                    setOnClickListener {
                        // The sheet closes first. The listener then gets the item and its index in
                        // the full list, even while search hides other rows.
                        dialog.dismiss()
                        listener?.invoke(item, position)
                    }
                })
            }
            if (searchEnabled) {
                content.addView(EditText(context).apply {
                    hint = "Search"
                    setSingleLine()
                    addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                        override fun afterTextChanged(s: Editable?) {
                            // Each row is shown or hidden by the item at the same index with a
                            // case-insensitive substring test. Empty text matches every item, so
                            // clearing the field shows all rows again.
                            items.forEachIndexed { position, item ->
                                rows.getChildAt(position).visibility =
                                    if (item.value.contains(s.toString(), ignoreCase = true)) View.VISIBLE else View.GONE
                            }
                        }
                    })
                }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    marginStart = padding
                    marginEnd = padding
                })
            }
            // The list is added last, so the title and search field stay fixed above it while only
            // the rows scroll.
            content.addView(ScrollView(context).apply { addView(rows) })
            dialog.setContentView(content)
            dialog.show()
            return dialog
        }

        /**
         * Converts dp to whole pixels by rounding; for example, 16dp at density 2.75 gives 44px.
         */
        private fun dp(value: Int) = Math.round(value * context.resources.displayMetrics.density)
    }
}
