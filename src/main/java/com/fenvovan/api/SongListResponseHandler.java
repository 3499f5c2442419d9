/*
 * Handles one date's hot-recommend reply, then chains the next queued date. On success, SongApi
 * parses the songs, the raw JSON is cached under the date, and event 2007 carries the list.
 * Otherwise event 2007 carries a null list. Dates are taken from the front of pendingDates one at
 * a time, each sent 100 ms after the previous reply.
 */
package com.fenvovan.api;

import app.task.HttpJsonTask;

import com.fenvovan.event.EventMessage3;
import com.fenvovan.model.SongInfo;
import com.fenvovan.model.SongListInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

class SongListResponseHandler implements HttpJsonTask.JsonCallback {
    final SongApi owner;

    SongListResponseHandler(SongApi owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int result, int requestId, JSONObject json) {
        // The date is read from the tag of owner.pendingRequest, which must be a String.
        String date = (String) owner.pendingRequest.getTag();
        if (owner.checkResponse(json, null)) {
            ArrayList<SongInfo> songs = new ArrayList<SongInfo>();
            owner.deliverSongList(json, null, songs, result);
            DiskCache.getInstance().saveDaily(date, json);
            EventBus.getDefault().post(
                    new EventMessage3(2007,
                            new SongListInfo(date, songs)));
        } else {
            EventBus.getDefault().post(
                    new EventMessage3(2007,
                            new SongListInfo(date, null)));
        }
        // Runs after both outcomes, so one failed date does not stop the remaining ones.
        if (!owner.pendingDates.isEmpty()) {
            String nextDate = owner.pendingDates.remove(0);
            String path = owner.buildHotRecommendParams(nextDate);
            owner.handler.postDelayed(
                    new SongSearchTask(SongListResponseHandler.this, nextDate, path), 100);
        }
    }
}
