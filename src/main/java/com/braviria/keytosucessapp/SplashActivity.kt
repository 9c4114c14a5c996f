/*
 * Extends the library splash screen with a logo blink, Firebase token storage and an optional
 * video hand-off. onCreate reads any "video_id" extra from the launching intent, shows the splash
 * layout with a blinking logo, and asynchronously asks Firebase for the instance token to store
 * through sharedPrefManager. When the base class calls onSplashComplete, it opens the home screen
 * and, if a video id was captured, opens a player for it before finishing itself.
 */
package com.braviria.keytosucessapp

import android.content.Intent
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.braviria.guptaClasses.R
import com.braviria.techiapplib.course.user_home.YoutubePlayerActivityExo
import com.braviria.techiapplib.course.user_home.YoutubePlayerActivityOldJSLib
import com.braviria.techiapplib.home.activityHome.bannersHome.HomeGeneral1

class SplashActivity : com.braviria.techiapplib.SplashActivity() {

    /**
     * Stays null unless the launching intent carried a "video_id" extra; set in onCreate, before
     * the splash can complete.
     */
    private var videoId:String? = null

    /**
     * Starts an endless 1800 ms linear blink on the logo.
     */
    private fun startLogoBlink() {
        //Animation
        val anim = AnimationUtils.loadAnimation(this, R.anim.blink)
        anim.interpolator = LinearInterpolator()
        anim.repeatCount = Animation.INFINITE
        anim.duration = 1800 //in milliseconds

        val ivLogo = findViewById<ImageView>(R.id.imageViewLogo)
        // The safe call skips the animation if the layout has no view with this id.
        ivLogo?.startAnimation(anim)
    }

    override fun onSplashComplete() {
        val homeIntent = Intent(this, HomeGeneral1::class.java)
        startActivity(homeIntent)
        // The player is started after home, so it lands on top of it and going back from the
        // player reaches home.
        if(videoId!=null){
            // A push sends is_live as the text "1" for a live video, which the old JS player plays.
            val isLive = intent.getStringExtra("is_live") == "1"
            val playerIntent = Intent(this, if (isLive) YoutubePlayerActivityOldJSLib::class.java else YoutubePlayerActivityExo::class.java)
            playerIntent.putExtra("IS_LIVE", isLive)
            playerIntent.putExtra("VIDEO_ID", videoId)
            startActivity(playerIntent)
        }
        // Finishing removes the splash from the back stack, so back never returns to it.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        videoId = intent.getStringExtra("video_id")
        setContentView(R.layout.activity_splash)
        startLogoBlink()

        // The token arrives later on its own callback; a failed task is ignored, leaving any
        // stored token unchanged.
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(object : OnCompleteListener<InstanceIdResult> {
            override fun onComplete(task: Task<InstanceIdResult>) {
                if (!task.isSuccessful) return
                val newToken = task.result!!.token
                sharedPrefManager.setFirebaseDeviceToken(newToken)
            }
        })
    }
}
