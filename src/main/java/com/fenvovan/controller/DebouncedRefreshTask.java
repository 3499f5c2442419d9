/*
 * Background task for SongTabController that, when an adapter exists, cancels its downloads and
 * posts event 1037 on the owner's event bus so listeners redraw.
 */
package com.fenvovan.controller;

import app.task.BaseTask;

import com.fenvovan.event.EventMessage;

class DebouncedRefreshTask extends BaseTask {

    final SongTabController owner;

    DebouncedRefreshTask(SongTabController owner){
        this.owner=owner;
    }

    @Override
    protected void doTask() {
        if (owner.adapter != null) {
            // Re-reads each song's download state from the database.
            owner.adapter.cancelAllDownloads();
            owner.eventBus.post(new EventMessage(1037, null));
        }
    }


}
