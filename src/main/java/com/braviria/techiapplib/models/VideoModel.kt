package com.braviria.techiapplib.models

/**
 * One stream of a video as the player offers it: its URL, its label ("360P"), its height and its
 * audio bitrate (negative: a video-only stream, played with the separate audio stream).
 */
data class VideoModel(
    val url: String,
    val quality: String,
    val sizeQuality: Int,
    val isSound: Int
)
