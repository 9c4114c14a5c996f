package com.braviria.techiapplib.util;

import android.os.CountDownTimer;

/**
 * Wraps CountDownTimer, which cannot be resumed, so that a countdown can be paused and later
 * continued from the time left.
 */
public abstract class CountDownTimerPausable {

    long millisInFuture = 0;
    long countDownInterval = 0;

    long millisRemaining = 0;
    CountDownTimer countDownTimer = null;
    boolean paused = true;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done
     *                          and {@link #onFinish()} is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CountDownTimerPausable(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        // Before the first start the whole duration remains.
        this.millisRemaining = this.millisInFuture;
    }

    private void createTimer(){
        // A new CountDownTimer is built for each start, running from millisRemaining; e.g. 60000
        // ms paused after 20000 ms resumes with about 40000 ms.
        countDownTimer = new CountDownTimer(millisRemaining, countDownInterval) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Kept at each tick, so on resume up to one interval already counted may be
                // counted again.
                millisRemaining = millisUntilFinished;
                CountDownTimerPausable.this.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Done: the next start runs a whole countdown again.
                paused = true;
                millisRemaining = millisInFuture;
                CountDownTimerPausable.this.onFinish();
            }
        };
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    public boolean isPaused(){
        return paused;
    }

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    /**
     * Pause the countdown.
     */
    public void pause() throws IllegalStateException{
        // Pausing while already paused, or before the first start, throws instead of cancelling a
        // null or stopped timer.
        if(paused)
            throw new IllegalStateException("CountDownTimerPausable is already in pause state, start counter before pausing it.");
        countDownTimer.cancel();
        paused = true;
    }

    /**
     * Start the countdown.
     */
    public synchronized final CountDownTimerPausable start() {
        // Calling start while running does nothing and returns this, so calls can be chained.
        if(paused){
            createTimer();
            countDownTimer.start();
            paused = false;
        }
        return this;
    }

}
