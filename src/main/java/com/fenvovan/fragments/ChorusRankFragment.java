/*
 * Lists every chorus ranking of one song, reusing AreaRankFragment's list and paging. prepareRank
 * registers the presenter for "melody._getChorusRank", requestData loads pages of 20 for the id of
 * the SongInfo stored under "songInfo", and releaseResources unregisters the listener.
 */
package com.fenvovan.fragments;

import android.os.Bundle;

import com.http.request.ApiRequest;
import com.fenvovan.model.SongInfo;

/**
 * 歌曲所有合唱榜
 */
public class ChorusRankFragment extends AreaRankFragment {
    @Override
    public void requestData() {
        Bundle extras = getArguments();
        SongInfo info = (SongInfo) extras.getParcelable("songInfo");
        presenter.loadPage(info.id, page, 20);
    }

    @Override
    public void prepareRank() {
        presenter.registerListener(this, new ApiRequest("melody._getChorusRank"));
    }

    @Override
    public void releaseResources() {
        presenter.unregisterListener(this);
    }

    public static ChorusRankFragment newInstance(SongInfo info, boolean isEvent, int issue) {
        ChorusRankFragment frag = new ChorusRankFragment();
        Bundle cmd = new Bundle();
        cmd.putParcelable("songInfo", info);
        cmd.putBoolean("fromEvent", isEvent);
        // The "issue" value is stored only for event rankings.
        if(isEvent)
            cmd.putInt("issue", issue);
        frag.setArguments(cmd);
        return frag;
    }
}
