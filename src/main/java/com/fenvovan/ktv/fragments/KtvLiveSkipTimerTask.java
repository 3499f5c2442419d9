/*
 * Timer tick for the automatic skip countdown. Each run decrements countdownSeconds; once the
 * count reaches zero it clears needRejoin, posts the skip prompt, then cancels the timer and sets
 * it to null.
 */
package com.fenvovan.ktv.fragments;

import java.util.TimerTask;

/**
 * 自动跳过倒计时
 */
class KtvLiveSkipTimerTask extends TimerTask {

    final KtvLiveFragment fragment;

    KtvLiveSkipTimerTask(KtvLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.countdownSeconds--;
        if (fragment.countdownSeconds <= 0) {
            fragment.needRejoin = false;
            // The prompt is posted to rootView because a TimerTask runs on the timer's background
            // thread, not the UI thread.
            fragment.rootView.post(new KtvLiveSkipPromptRunnable(this));
            fragment.turnTimer.cancel();
            fragment.turnTimer = null;
        }
    }

}
