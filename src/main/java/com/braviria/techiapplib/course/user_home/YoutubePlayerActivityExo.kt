/*
 * Plays a YouTube video inside an ExoPlayer view and shows a live comment list for it under the
 * player. onCreate reads the video id, or a restored one, sets up the comments, then starts
 * asynchronous stream extraction. The extraction callback fills videoModels with one entry per
 * video height and records an audio-only URL. initPlayer then picks a stream, and playVideo
 * prepares it, merging in the audio track when the stream has no audio. Live videos, extraction
 * exceptions and an empty stream list hand the id to the legacy player activity. Comment changes
 * from the view model are applied to listData, which the adapter shares, and each change re-sorts
 * the list newest first.
 */
package com.braviria.techiapplib.course.user_home

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import at.huber.youtubeExtractor.VideoMeta
import at.huber.youtubeExtractor.YouTubeExtractor
import at.huber.youtubeExtractor.YtFile

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.lorririx.sheetselection.SheetOption
import com.lorririx.sheetselection.SheetSelection
import com.lorririx.sheetselection.SheetSelectionItem
import com.braviria.techiapplib.BaseActivity
import com.braviria.techiapplib.DrawableRes
import com.braviria.techiapplib.LayoutIds
import com.braviria.techiapplib.StringRes
import com.braviria.techiapplib.ViewIds
import com.braviria.techiapplib.models.VideoCommentsModel
import com.braviria.techiapplib.models.VideoModel
import com.braviria.techiapplib.util.AppUtils
import com.braviria.techiapplib.util.AppUtils2
import com.braviria.techiapplib.util.PrefManager

import java.util.Locale

class YoutubePlayerActivityExo : BaseActivity() {

    private var player: SimpleExoPlayer? = null
    private var videoId: String? = null
    /**
     * Playback position in milliseconds to return to. It is recorded in onStop and read back from
     * the saved Bundle, and a value above zero is what lets onResume rebuild the player.
     */
    private var resumePosition: Long = 0L
    /**
     * Set when the user starts dragging the comment list and cleared once a further load is
     * triggered. Layout scrolls alone never fetch more comments.
     */
    var isUserScrolled = false
    /**
     * Set true only when the view model reports the list end, and never reset here. Once true, the
     * scroll listener stops requesting comments.
     */
    var isLoadingMore = false
    /**
     * The same list instance is handed to CommentsAdapter. Because of this, it is sorted in place
     * (clear/addAll) and never reassigned after the adapter exists.
     */
    lateinit var listData: ArrayList<VideoCommentsModel>
    private var commentsAdapter: CommentsAdapter? = null
    private var viewModel: CommentsViewModel? = null
    lateinit var sharedPrefManager: PrefManager
    private val firestore: FirebaseFirestore = Firebase.firestore
    private var videoModels: ArrayList<VideoModel>? = null
    /**
     * Stream height in lines, such as 360, that initPlayer prefers. It is also used to preselect
     * the entry in the quality sheet.
     */
    private var preferredQuality: Int = 360
    /**
     * Kept as a string so it can be compared directly with the speed sheet keys. It is converted
     * with toFloat only when applied to the player.
     */
    private var playbackSpeed: String = "1"
    /**
     * URL of the stream initPlayer chose. onResume needs it to be non-empty before it rebuilds a
     * released player.
     */
    private var selectedVideoUrl: String = ""
    /**
     * URL of the last stream seen with no video height and a positive audio bitrate. It is merged
     * into playback for streams without audio.
     */
    var audioOnlylink = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Live videos skip this screen's setup entirely and go straight to the legacy player.
        if (intent.extras?.getBoolean("IS_LIVE", false)!!) {
            videoId = intent.extras?.getString("VIDEO_ID")
            openLegacyPlayer()
            return
        }
        setContentView(LayoutIds.activity_youtube_player_bck)
        videoModels = arrayListOf()
        initViewModel()
        sharedPrefManager = PrefManager(applicationContext)
        listData = arrayListOf()
        videoId = intent.extras?.getString("VIDEO_ID")
        // All playback state is reset before the saved Bundle is applied, so values from the
        // intent alone start at 0 ms, 360 and 1x.
        resumePosition = 0L
        preferredQuality = 360
        playbackSpeed = "1"
        selectedVideoUrl = ""
        savedInstanceState?.apply {
            videoId = savedInstanceState.getString("SAVE_VIDEO_ID")
            // The saved values were stored as strings in onSaveInstanceState, so they are parsed
            // back here. Each one is only overwritten when its key is present.
            if (savedInstanceState.getString("SAVE_VIDEO_POS") != null) resumePosition = savedInstanceState.getString("SAVE_VIDEO_POS")!!.toLong()
            if (savedInstanceState.getString("SAVE_VIDEO_SPEED") != null) playbackSpeed = savedInstanceState.getString("SAVE_VIDEO_SPEED")!!
            if (savedInstanceState.getString("SAVE_VIDEO_QUALITY") != null) preferredQuality = savedInstanceState.getString("SAVE_VIDEO_QUALITY")!!.toInt()
        }
        if(videoId.isNullOrBlank()){
            showToast("No Valid Video Found")
            finish()
            return
        }
        else{
            // From here on the extracted id is the one used for the comment queries, the Firestore
            // path and the watch URL.
            videoId = AppUtils2.extractVideoId(videoId!!)
            viewModel?.setVideoId(videoId)
            setupCommentList()
            setupNoop()
            observeComments()
        }
        // Pages comments when the user has dragged to the end. Example: the first visible position
        // is 10, 5 items are visible and there are 15 in total; since 10 + 5 == 15,
        // observeComments runs again, as long as the list end has not been reported.
        val onScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isUserScrolled = true
                }
            }
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleItem: Int = layoutManager.findFirstVisibleItemPosition()
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                if (isUserScrolled && firstVisibleItem + visibleItemCount == totalItemCount && !isLoadingMore) {
                    isUserScrolled = false
                    observeComments()
                }
            }
        }
        findViewById<RecyclerView>(ViewIds.recyclerViewComments).addOnScrollListener(onScrollListener)
        // Only non-blank text is sent, checked after trimming. The stored text is the field read
        // again without trimming, and a blank user name is replaced by "UN".
        findViewById<TextView>(ViewIds.tvButtonSubmit).setOnClickListener {
            val commentText = findViewById<EditText>(ViewIds.inputComment).text.toString()
            if (commentText.trim().isNotBlank()) {
                val userId = sharedPrefManager.userId
                val userMobile = sharedPrefManager.userMobile
                val nameUser = if (sharedPrefManager.userName.isNullOrBlank()) "UN" else sharedPrefManager.userName
                val comment = findViewById<EditText>(ViewIds.inputComment).text.toString()
                val videoCommentsModel = VideoCommentsModel(userId, userMobile, nameUser, comment)
                submitComment(videoCommentsModel)
                hideKeyboard()
                findViewById<EditText>(ViewIds.inputComment).setText("")
            }
        }
        findViewById<TextView>(ViewIds.tvNameLetter).text = sharedPrefManager.userName
        // Extraction works from a full watch URL, so the bare id is wrapped into one.
        val youtubeVideoUrl = "https://www.youtube.com/watch?v=$videoId"
        extractVideoStreams(youtubeVideoUrl)
    }

    /**
     * This activity finishes after starting the legacy player, so the video id is passed on as its
     * only extra.
     */
    private fun openLegacyPlayer() {
        val intent = Intent(applicationContext, YoutubePlayerActivityOldJSLib::class.java).apply {
            putExtra("VIDEO_ID", videoId)
        }
        startActivity(intent)
        finish()
    }

    /**
     * Only exceptions thrown while starting the extraction reach the catch block. Results arrive
     * later through onExtractionComplete, which builds videoModels and then starts the player.
     */
    private fun extractVideoStreams(youtubeVideoUrl: String) {
        try {
            showLoading()
            object : YouTubeExtractor(this) {
                override fun onExtractionComplete(ytFiles: SparseArray<YtFile>?, vMeta: VideoMeta?) {
                    // A failed extraction passes null: no streams, so initPlayer falls back to the
                    // legacy player.
                    (0 until (ytFiles?.size() ?: 0)).forEach { i ->
                        ytFiles!!.keyAt(i)
                        val value = ytFiles.valueAt(i)
                        // Keeps one model per height of at least 144, the first one the loop
                        // reaches. Example: two 360 streams give a single "360P" entry, because
                        // isQualityAvailable(360) is true for the second one.
                        if (value.format.height >= 144 && !isQualityAvailable(value.format.height)) {
                            videoModels?.add(VideoModel(
                                value.url,
                                value.format.height.toString() + "P",
                                value.format.height,
                                value.format.audioBitrate
                            ))
                        }
                        // A stream without video height but with audio is kept as the separate audio track
                        if (value.format.height < 0 && value.format.audioBitrate > 0) audioOnlylink = value.url
                    }
                    initPlayer()
                    // A speed restored from the saved Bundle can only be applied after initPlayer
                    // has created the player.
                    if (playbackSpeed != "1") applyPlaybackSpeed(playbackSpeed.toFloat())
                    hideLoading()
                }
            }.extract(youtubeVideoUrl, true, false)
        } catch (e: Exception) {
            openLegacyPlayer()
        }
    }

    /**
     * The parameter shadows the field and only decides whether a stream is chosen and the controls
     * are wired. Playback always uses the selectedVideoUrl field, which onResume passes in
     * non-empty to reuse the earlier choice.
     */
    private fun initPlayer(selectedVideoUrl: String? = "") {
        if (selectedVideoUrl.isNullOrEmpty()) {
            if (videoModels.isNullOrEmpty()) {
                openLegacyPlayer()
            }
            val savedQuality = preferredQuality
            videoModels?.forEach {
                when (it.sizeQuality) {
                    // Example: the models in order are 240, 720 and 360 with a saved value of 360.
                    // 240 is picked first, 720 is skipped, and 360 replaces it. With a saved 480
                    // that is not present, 240 remains the choice.
                    144, 240, 360, 480, 720 -> {
                        // The first model whose height is 144, 240, 360, 480 or 720 becomes the
                        // starting stream and sets preferredQuality, unless a later one has the
                        // saved (by default 360) quality. Other heights are never picked here.
                        if (this.selectedVideoUrl.isEmpty() || it.sizeQuality == savedQuality) {
                            this.selectedVideoUrl = it.url
                            preferredQuality = it.sizeQuality
                        }
                    }
                }
            }
            findViewById<ImageView>(ViewIds.exo_quality).setOnClickListener { showVideoOptions() }
            findViewById<ImageButton>(ViewIds.exo_exit_full_screen).visibility = View.GONE
            findViewById<ImageButton>(ViewIds.exo_enter_full_screen).setOnClickListener { enterFullScreen() }
            findViewById<ImageButton>(ViewIds.exo_exit_full_screen).setOnClickListener { exitFullScreen() }
            findViewById<PlayerView>(ViewIds.youtubeVideoPlayer).setOnClickListener { handleOrientationChange() }
            findViewById<ImageButton>(ViewIds.exo_enter_full_screen).visibility = View.VISIBLE
        }
        // A fresh player is built on every call. onStop releases the previous one and sets the
        // field to null before onResume calls this again.
        player = SimpleExoPlayer.Builder(this).build()
        findViewById<PlayerView>(ViewIds.youtubeVideoPlayer).player = player
        findViewById<PlayerView>(ViewIds.youtubeVideoPlayer).resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
        player?.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
        // FIT is the resize mode left in effect after this line, replacing the FILL set above.
        findViewById<PlayerView>(ViewIds.youtubeVideoPlayer).resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
        playVideoByUrl(this.selectedVideoUrl)
    }

    /**
     * Finds the model by exact URL. If nothing matches, nothing is prepared. A resume position of
     * 0 or null starts from the beginning.
     */
    private fun playVideoByUrl(url: String?, resumePosition: Long? = 0L) {
        videoModels?.forEach { video -> if (video.url == url) playVideo(video, resumePosition) }
    }

    /**
     * The quality sheet also calls this on the existing player with its current position, so a
     * quality switch continues at the same time.
     */
    private fun playVideo(videoModel: VideoModel, resumePosition: Long?) {
        val dataSourceFactory = DefaultDataSourceFactory(this, Util.getUserAgent(this, getString(StringRes.app_name)))
        val videoSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(videoModel.url))
        // A negative audio bitrate marks a stream without audio. Its video is merged with the
        // separate audio-only stream so that both play together.
        if (videoModel.isSound < 0) {
            val audioSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(audioOnlylink))
            player?.prepare(MergingMediaSource(videoSource, audioSource))
        } else {
            player?.prepare(videoSource)
        }
        player?.playWhenReady = true
        findViewById<PlayerView>(ViewIds.youtubeVideoPlayer).useController = true
        if(resumePosition!=null && resumePosition>0L) this.player?.seekTo(resumePosition)
    }

    /**
     * Hides the comment views and sets the guideline to 100%, then locks the screen to sensor
     * landscape. The enter and exit buttons swap visibility.
     */
    private fun enterFullScreen() {
        hideKeyboard()
        hideSystemUi()
        findViewById<RecyclerView>(ViewIds.recyclerViewComments).visibility = View.GONE
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        findViewById<ImageButton>(ViewIds.exo_enter_full_screen).visibility = View.GONE
        findViewById<ImageButton>(ViewIds.exo_exit_full_screen).visibility = View.VISIBLE
        findViewById<View>(ViewIds.layoutAddComments).visibility = View.GONE
        findViewById<Guideline>(ViewIds.guideline).setGuidelinePercent(1f)
    }

    /**
     * Reverses enterFullScreen: the views come back, the guideline returns to 35%, and the screen
     * is locked to sensor portrait.
     */
    private fun exitFullScreen() {
        showSystemUi()
        findViewById<RecyclerView>(ViewIds.recyclerViewComments).visibility = View.VISIBLE
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        findViewById<ImageButton>(ViewIds.exo_enter_full_screen).visibility = View.VISIBLE
        findViewById<ImageButton>(ViewIds.exo_exit_full_screen).visibility = View.GONE
        findViewById<View>(ViewIds.layoutAddComments).visibility = View.VISIBLE
        findViewById<Guideline>(ViewIds.guideline).setGuidelinePercent(0.35f)
    }

    /**
     * Pauses without releasing, so a return from a partly covering screen resumes on the same
     * player.
     */
    override fun onPause() {
        super.onPause()
        player?.playWhenReady = false
    }

    override fun onResume() {
        super.onResume()
        // The player is rebuilt only after onStop has released it and recorded a nonzero position.
        // A first start, also one restored with a saved position, goes through stream extraction
        // instead.
        if (resumePosition > 0 && player == null && videoId != null && selectedVideoUrl.isNotEmpty()) {
            initPlayer(selectedVideoUrl)
            player?.seekTo(resumePosition)
            // The new player starts at normal speed, so the chosen speed is applied again along
            // with the seek.
            applyPlaybackSpeed(playbackSpeed.toFloat())
        }
    }

    /**
     * Position, speed and quality are written only while a player exists and its position is above
     * zero. Otherwise only the id is saved, and onCreate keeps its defaults.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        savedInstanceState.putString("SAVE_VIDEO_ID", videoId)
        if(player?.currentPosition != null && player?.currentPosition!!>0L) {
            savedInstanceState.putString("SAVE_VIDEO_POS", player?.currentPosition.toString())
            savedInstanceState.putString("SAVE_VIDEO_SPEED", playbackSpeed)
            savedInstanceState.putString("SAVE_VIDEO_QUALITY", preferredQuality.toString())
        }
        super.onSaveInstanceState(savedInstanceState)
    }

    override fun onStop() {
        super.onStop()
        // Without a player the recorded position becomes 0, which keeps onResume from rebuilding
        // one.
        resumePosition = player?.currentPosition ?: 0
        player?.stop()
        player?.release()
        player = null
    }

    /**
     * Every call registers an observer on what fetchComments returns. Each change is applied to
     * listData, then setupCommentList re-sorts the list and refreshes the adapter.
     */
    private fun observeComments() {
        showLoading()
        viewModel?.fetchComments()?.observe(this, Observer { operation: CommentChange ->
            when (operation.changeType) {
                StringRes.added -> addCommentSorted(operation.comment)
                StringRes.modified -> upsertComment(operation.comment)
                StringRes.removed -> removeComment(operation.comment)
                StringRes.list_end -> {
                    // The "Last Comment" toast appears only when more than AppUtils.commentsPageSize
                    // comments are loaded. The end flag is set either way.
                    if (listData.size > AppUtils.commentsPageSize) showToast("Last Comment")
                    isLoadingMore = true
                }
            }
            setupCommentList()
        })
    }

    private fun setupNoop() {}

    private fun initViewModel() {
        viewModel = ViewModelProvider(this).get(CommentsViewModel::class.java)
    }

    /**
     * Sorting into a new list and copying it back keeps the adapter's list instance. The first
     * call creates the adapter, divider and layout manager, and later calls only notify the
     * adapter.
     */
    private fun setupCommentList() {
        val sortedComments = listData.sortedWith(CommentDateComparator())
        listData.clear()
        listData.addAll(sortedComments)
        hideLoading()
        if (commentsAdapter == null) {
            val commentLongClickListener = object : CommentsAdapter.CommentLongClickListener {
                override fun onCommentLongClick(comment: VideoCommentsModel) {
                    // Only admins get the delete confirmation on long press. Everyone else sees a
                    // toast.
                    if (AppUtils2.isAdmin) showDeleteConfirmDialog(comment.documentId) else showToast("Not Admin")
                }
            }
            commentsAdapter = CommentsAdapter(listData, commentLongClickListener)
            val layoutManager = LinearLayoutManager(applicationContext)
            val divider = DividerItemDecoration(applicationContext, DividerItemDecoration.VERTICAL)
            findViewById<RecyclerView>(ViewIds.recyclerViewComments).addItemDecoration(divider)
            findViewById<RecyclerView>(ViewIds.recyclerViewComments).layoutManager = layoutManager
            findViewById<RecyclerView>(ViewIds.recyclerViewComments).adapter = commentsAdapter
        } else commentsAdapter?.notifyDataSetChanged()
    }

    // Newest comments first
    private class CommentDateComparator : Comparator<VideoCommentsModel> {
        override fun compare(first: VideoCommentsModel, second: VideoCommentsModel): Int {
            // The arguments are swapped, which gives a descending order. compareValues ranks null
            // below any value, so comments without a timestamp end up last.
            return compareValues(second.addedDateTimeStamp, first.addedDateTimeStamp)
        }
    }

    /**
     * Writes to a new auto-id document under comments/{videoId}/video_comments. Nothing is sent
     * when the id is null.
     */
    private fun submitComment(comment: VideoCommentsModel) {
        if(videoId!=null) {
            firestore.collection("comments").document(videoId!!)
                    .collection("video_comments").document().set(comment)
                    .addOnSuccessListener(object : OnSuccessListener<Void?> {
                        override fun onSuccess(aVoid: Void?) {
                            Toast.makeText(this@YoutubePlayerActivityExo, "Your Commented Successfully", Toast.LENGTH_SHORT).show()
                            hideLoading()
                        }
                    })
                    .addOnFailureListener(object : OnFailureListener {
                        override fun onFailure(e: Exception) {
                            Toast.makeText(this@YoutubePlayerActivityExo, "Commented Fail" + e.localizedMessage, Toast.LENGTH_SHORT).show()
                        }
                    })
        }
    }

    /**
     * Skips comments missing a name, timestamp or text, and skips ids already present. A comment
     * newer than the current head goes first, otherwise it is appended. The full order is restored
     * by the sort in setupCommentList.
     */
    private fun addCommentSorted(comment: VideoCommentsModel) {
        if(comment.userName.isNullOrEmpty() || comment.addedDateTimeStamp==null || comment.commentText.isNullOrEmpty()) return
        if(containsComment(comment)) return
        if(listData.isNotEmpty()) {
            if (listData[0].addedDateTimeStamp != null && listData[0].addedDateTimeStamp!! < comment.addedDateTimeStamp!!)
                listData.add(0, comment)
            else listData.add(comment)
        }
        else listData.add(comment)
    }

    /**
     * Duplicates are detected by documentId alone, not by content.
     */
    private fun containsComment(newComment: VideoCommentsModel): Boolean {
        return listData.any { it.documentId == newComment.documentId }
    }

    /**
     * Replaces every entry with the same documentId. If none exists, the comment is inserted at
     * the top.
     */
    private fun upsertComment(comment: VideoCommentsModel) {
        var updated = false
        for (index in listData.indices) {
            val existing = listData[index]
            if (existing.documentId == comment.documentId) {
                listData[index] = comment
                updated = true
            }
        }
        if (!updated && !containsComment(comment)) {
            listData.add(0, comment)
        }
    }

    /**
     * Deletes the Firestore document with this id under the current video. Nothing is sent when
     * the id is null.
     */
    private fun deleteComment(docId: String) {
        showLoading()
        if(videoId!=null) {
            firestore.collection("comments").document(videoId!!)
                    .collection("video_comments").document(docId).delete()
                    .addOnSuccessListener(object : OnSuccessListener<Void?> {
                        override fun onSuccess(aVoid: Void?) {
                            Toast.makeText(this@YoutubePlayerActivityExo, "Commented Deleted Successfully", Toast.LENGTH_SHORT).show()
                            hideLoading()
                        }
                    })
                    .addOnFailureListener(object : OnFailureListener {
                        override fun onFailure(e: Exception) {
                            Toast.makeText(this@YoutubePlayerActivityExo, "Commented Fail" + e.localizedMessage, Toast.LENGTH_SHORT).show()
                            hideLoading()
                        }
                    })
        }
    }

    /**
     * Returns whether the device is in landscape. With the default argument it also hides the
     * system UI there, which the player click and the sheet choices use to stay immersive.
     */
    private fun handleOrientationChange(isFullScreenOperation: Boolean = true): Boolean {
        return if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (isFullScreenOperation) hideSystemUi()
            true
        } else false
    }

    private fun applyPlaybackSpeed(speed: Float) {
        player?.setPlaybackParameters(PlaybackParameters(speed))
    }

    /**
     * Removes the first entry equal to the given comment by equals, unlike the other helpers,
     * which match by documentId.
     */
    private fun removeComment(comment: VideoCommentsModel) {
        listData.remove(comment)
    }

    private fun showDeleteConfirmDialog(docId: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Delete This Comment")
                .setMessage("Are You Want To Sure Delete This Comment Data?")
                .setPositiveButton("Delete") { _, _ -> deleteComment(docId) }
                .setNegativeButton("Cancel") { _, _ ->
                }
        val dialog = builder.create()
        dialog.show()
    }

    private fun showVideoOptions() {
        // Passing false only checks for landscape without hiding the system UI, so the hint can be
        // shown first.
        if (handleOrientationChange(false)) showToast("Swipe Up The Bottom View To See Options")
        val menuItems = listOf(
                SheetSelectionItem("quality", "Video Quality", DrawableRes.ic_quality),
                SheetSelectionItem("speed", "Video Speed", DrawableRes.ic_speed)
        )
        SheetOption.Builder(this).title("Please Select Options").items(menuItems).selectedPosition(2).showDraggedIndicator(true).searchEnabled(false).onItemClickListener { item: SheetSelectionItem, i: Int ->
            when (item.key) {
                "quality" -> showQualitySheet()
                "speed" -> showSpeedSheet()
            }
            handleOrientationChange()
        }.show()
    }

    /**
     * Each item's key is the stream URL and its value is the label, such as "360P". Only the five
     * standard heights are listed, the same set initPlayer picks from.
     */
    private fun showQualitySheet() {
        val playMenuItems = ArrayList<SheetSelectionItem>()
        for (video in videoModels.orEmpty()) {
            when (video.sizeQuality) {
                144, 240, 360, 480, 720 -> playMenuItems.add(SheetSelectionItem(video.url.toString(), video.quality))
            }
        }
        var selectedPos = 0
        // Example: with preferredQuality 480 the target is "480p", which matches the lowercased
        // "480P" label and preselects that row.
        val checked = "${preferredQuality}P".lowercase(Locale.getDefault())
        for(item in playMenuItems.indices){
            if(playMenuItems[item].value.lowercase(Locale.getDefault())==checked) selectedPos = item
        }
        SheetSelection.Builder(this).title("Select Video Quality").items(playMenuItems).selectedPosition(selectedPos).showDraggedIndicator(true).searchEnabled(false).onItemClickListener { item: SheetSelectionItem, which: Int ->
            if (selectedPos != which) {
                // Example: picking "720P" stores 720 and restarts that URL at the current
                // position. Picking the preselected row changes nothing.
                preferredQuality = item.value.replace("P", "").toInt()
                playVideoByUrl(item.key, player?.currentPosition)
            }
            handleOrientationChange()
        }.show()
    }

    private fun showSpeedSheet() {
        val speedMenuItems = listOf(
                SheetSelectionItem("0.25", "0.25x"),
                SheetSelectionItem("0.5", "0.5x"),
                SheetSelectionItem("0.75", "0.75x"),
                SheetSelectionItem("1", "1x"),
                SheetSelectionItem("1.25", "1.25x"),
                SheetSelectionItem("1.5", "1.5x"),
                SheetSelectionItem("1.75", "1.75x"),
                SheetSelectionItem("2", "2x")
        )
        // Index 3 is the "1" entry, used when the current speed matches no key.
        var selectedPos = 3
        for(item in speedMenuItems.indices){
            if(speedMenuItems[item].key == playbackSpeed) selectedPos = item
        }
        SheetSelection.Builder(this).title("Select Video Playback Speed").items(speedMenuItems).selectedPosition(selectedPos).showDraggedIndicator(true).searchEnabled(false).onItemClickListener { item: SheetSelectionItem, which: Int ->
            if (selectedPos != which) {
                // The key is kept as the new speed string, so it is saved and restored and
                // preselects this row next time.
                playbackSpeed = item.key
                applyPlaybackSpeed(item.key.toFloat())
            }
            handleOrientationChange()
        }.show()
    }

    /**
     * A linear scan over the models built so far. The extraction loop uses it to keep only the
     * first stream of each height.
     */
    private fun isQualityAvailable(sizeQuality: Int): Boolean {
        for (video in videoModels.orEmpty()) {
            if (video.sizeQuality == sizeQuality) return true
        }
        return false
    }
}
