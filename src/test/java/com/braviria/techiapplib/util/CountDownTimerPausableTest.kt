/*
 * Drives a 60-second CountDownTimerPausable with one-second ticks on Robolectric's main looper,
 * advancing its clock by hand. The tests check that a pause freezes the time left and that start
 * resumes from it. They also check that pausing a timer that is not running throws, and that a
 * finished timer runs a whole countdown again.
 */
package com.braviria.techiapplib.util

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CountDownTimerPausableTest {

    private var finished = false
    private var lastLeft = -1L
    /**
     * Each tick records the time left and onFinish sets the flag, so the tests read the timer only
     * through its callbacks.
     */
    private val timer = object : CountDownTimerPausable(60_000, 1_000) {
        override fun onTick(millisUntilFinished: Long) { lastLeft = millisUntilFinished }
        override fun onFinish() { finished = true }
    }

    private fun advance(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun pausedTimeDoesNotCountAndResumeGoesOnFromTheTimeLeft() {
        timer.start()
        advance(20)
        timer.pause()
        val leftAtPause = lastLeft
        // After 20 of 60 seconds about 40 000 ms are left; the window allows for where the last
        // tick fell.
        assertTrue(leftAtPause in 39_000..41_000)

        advance(100)
        assertFalse(finished)
        assertEquals(leftAtPause, lastLeft)

        timer.start()
        // For example, with 40 000 ms left this advances 38 s and the timer must not finish, then
        // 3 s more passes 40 s and it must.
        advance(leftAtPause / 1000 - 2)
        assertFalse(finished)
        advance(3)
        assertTrue(finished)
    }

    @Test(expected = IllegalStateException::class)
    fun pausingATimerThatIsNotRunningFails() {
        timer.pause()
    }

    @Test
    fun aFinishedTimerStartsAWholeCountdownAgain() {
        timer.start()
        advance(61)
        // When a timer has finished it reports isPaused, which is why the next start begins the
        // full 60 s.
        assertTrue(finished && timer.isPaused)
        finished = false
        timer.start()
        advance(50)
        assertFalse(finished)
        advance(11)
        assertTrue(finished)
    }
}
