package com.fenvovan.controller;

import app.task.BaseTask;

import com.fenvovan.event.EventMessage;

/**
 * Posts event 1037 so the list redraws (its rows read the download state again when bound). It
 * does nothing while there is no adapter.
 */
class DebouncedRefreshTask extends BaseTask {

    final SongTabController owner;

    DebouncedRefreshTask(SongTabController owner){
        this.owner=owner;
    }

    @Override
    protected void doTask() {
        if (owner.adapter != null) {
            owner.eventBus.post(new EventMessage(1037, null));
        }
    }


}
