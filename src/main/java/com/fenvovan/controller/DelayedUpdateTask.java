package com.fenvovan.controller;

import android.os.Handler;
import android.os.Looper;

import app.task.BaseTask;

/**
 * Redraws the presenter's rows a moment after a download state change, so a burst of changes
 * gives one redraw.
 */
class DelayedUpdateTask extends BaseTask {
    static final long DELAY_MILLIS = 500L;

    final SongRankPresenter presenter;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    DelayedUpdateTask(SongRankPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void doTask() {
        try {
            Thread.sleep(DELAY_MILLIS);
        } catch (InterruptedException e) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                presenter.notifyDataChanged();
            }
        });
    }
}
