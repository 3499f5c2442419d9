/*
 * Shows the chorus recommendation ranking of one song through a ChorusRecommendAdapter on top of
 * BaseRankFragment. prepareRank registers the presenter with one request carrying two commands,
 * requestData loads pages of 20 for the id of the SongInfo stored under "songInfo", and
 * releaseResources unregisters the listener.
 */
package com.fenvovan.fragments;

import android.os.Bundle;

import com.http.request.ApiRequest;
import com.fenvovan.adapter.BaseSongAdapter;
import com.fenvovan.adapter.ChorusRecommendAdapter;
import com.fenvovan.model.SongInfo;

/**
 * 合唱推荐榜
 */
public class ChorusRecomFragment extends BaseRankFragment {
    @Override
    public BaseSongAdapter createAdapter() {
        return new ChorusRecommendAdapter(getActivity());
    }

    @Override
    public void requestData() {
        Bundle extras = getArguments();
        SongInfo info = (SongInfo) extras.getParcelable("songInfo");
        presenter.loadPage(info.id, page, 20);
    }

    @Override
    public void prepareRank() {
        // Both the chorus-rank and event-rank commands go out in the same ApiRequest.
        ApiRequest apiRequest = new ApiRequest("melody._getChorusRank");
        apiRequest.addCommand("melody._getEventRank");
        presenter.registerListener(this, apiRequest);
    }

    @Override
    public void releaseResources() {
        presenter.unregisterListener(this);
    }

    public static ChorusRecomFragment newInstance(SongInfo info, boolean isEvent, int issue) {
        ChorusRecomFragment frag = new ChorusRecomFragment();
        Bundle cmd = new Bundle();
        cmd.putParcelable("songInfo", info);
        cmd.putBoolean("fromEvent", isEvent);
        // The "issue" value is stored only for event rankings.
        if(isEvent)
            cmd.putInt("issue", issue);
        frag.setArguments(cmd);
        return frag;
    }

    @Override
    protected int getRankType() {
        return 12;
    }
}
