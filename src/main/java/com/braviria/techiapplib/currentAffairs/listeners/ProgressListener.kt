package com.braviria.techiapplib.currentAffairs.listeners

/**
 * Told how far a page has loaded, from 0 to 100.
 */
interface ProgressListener {
    /**
     * Called repeatedly while loading; a value of 100 means the page has fully loaded.
     */
    fun onProgressChanged(progress: Int)
}
