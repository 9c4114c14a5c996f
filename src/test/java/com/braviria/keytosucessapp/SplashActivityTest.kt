/*
 * Checks that opening the splash screen from a push carrying a video id starts two screens: home,
 * then a player on top of it. The player is chosen by the push's live flag. launchWith builds the
 * splash with those extras and pops the two started intents through awaitStarted. The test signs
 * in first, then launches twice: once with is_live "1" and once with no flag at all.
 */
package com.braviria.keytosucessapp

import android.content.Intent
import com.braviria.techiapplib.Screens.awaitStarted
import com.braviria.techiapplib.Screens.signedIn
import com.braviria.techiapplib.course.user_home.YoutubePlayerActivityExo
import com.braviria.techiapplib.course.user_home.YoutubePlayerActivityOldJSLib
import com.braviria.techiapplib.home.activityHome.bannersHome.HomeGeneral1
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    /** The two screens started: home, then the player over it (the last started comes first). */
    private fun launchWith(isLive: String?): Pair<Intent, Intent> {
        val push = Intent().putExtra("video_id", "v42")
        // A null flag leaves is_live off the intent entirely, so the second launch tests the
        // absent-flag case rather than an empty value.
        if (isLive != null) push.putExtra("is_live", isLive)
        // setup() runs create through resume. The splash may start its screens later, so
        // awaitStarted polls until each one appears.
        Robolectric.buildActivity(SplashActivity::class.java, push).setup()
        val player = awaitStarted()
        return awaitStarted() to player
    }

    @Test
    fun aPushedVideoOpensOverHome_inThePlayerItsLiveFlagNames() {
        signedIn()
        val (home, live) = launchWith("1")
        assertEquals(HomeGeneral1::class.java.name, home.component!!.className)
        assertEquals(YoutubePlayerActivityOldJSLib::class.java.name, live.component!!.className)
        assertEquals("v42", live.getStringExtra("VIDEO_ID"))
        // IS_LIVE is read with a default of false, so true here proves the splash converted the
        // "1" string into a boolean extra.
        assertEquals(true, live.getBooleanExtra("IS_LIVE", false))

        val (_, recorded) = launchWith(null)
        assertEquals(YoutubePlayerActivityExo::class.java.name, recorded.component!!.className)
        // The default here is true, so false can only come from an extra the splash set explicitly
        // when is_live was missing.
        assertEquals(false, recorded.getBooleanExtra("IS_LIVE", true))
    }
}
