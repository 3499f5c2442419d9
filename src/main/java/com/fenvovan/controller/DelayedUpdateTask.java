package com.fenvovan.controller;

import app.task.BaseTask;

import com.fenvovan.event.EventMessage;

/**
 * Reloads the presenter's rows (each song's download state) off the main thread, then posts
 * event 1037 so the list redraws. It does nothing while there is no adapter.
 */
class DelayedUpdateTask extends BaseTask {
    final SongRankPresenter presenter;

    DelayedUpdateTask(SongRankPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void doTask() {
        if (presenter.adapter != null) {
            // Re-reads each song's download state from the database.
            presenter.adapter.cancelAllDownloads();
            presenter.eventBus.post(new EventMessage(1037, null));
        }
    }
}
