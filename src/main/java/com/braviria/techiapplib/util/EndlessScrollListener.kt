package com.braviria.techiapplib.util

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page when a downward scroll shows the last row of the list, unless a page is
 * being loaded already.
 */
abstract class EndlessScrollListener(private val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {

    /** Whether pages before the loaded ones exist; paging forward does not depend on it. */
    abstract fun hasPreviousPage(): Boolean

    abstract fun isLoading(): Boolean

    abstract fun loadNextPage()

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Upward or purely horizontal scrolls (dy 0) and scrolls during a load are ignored, so one
        // page is asked for at a time.
        if (dy <= 0 || isLoading()) return
        // First visible index plus visible count: 10 plus 5 shown is 15, so with 15 items the next
        // page loads.
        val lastShown = layoutManager.findFirstVisibleItemPosition() + layoutManager.childCount
        if (lastShown >= layoutManager.itemCount) {
            loadNextPage()
        }
    }
}
