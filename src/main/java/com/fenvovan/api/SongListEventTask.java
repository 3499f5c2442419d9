/*
 * Runnable that wraps a name and a song list in a SongListInfo and posts it on the EventBus as
 * event 2007, the same event SongListResponseHandler posts for a fetched date.
 */
package com.fenvovan.api;

import de.greenrobot.event.EventBus;

import com.fenvovan.event.EventMessage3;
import com.fenvovan.model.SongListInfo;

import java.util.ArrayList;

class SongListEventTask implements Runnable {

    final SongApi owner;
    final String name;
    final ArrayList songs;

    SongListEventTask(SongApi owner, String name, ArrayList songs) {
        this.owner = owner;
        this.name = name;
        this.songs = songs;
    }

    @Override
    public void run() {
        EventBus.getDefault().post(new EventMessage3(2007,
                new SongListInfo(name, songs)));
    }
}
