/*
 * A rank list for one song's area ranking, shown with RankAdapter rows and rank type 11.
 * newInstance stores the song and, only when fromEvent is true, the issue number. requestData asks
 * the presenter for the current page of 20 by song id. prepareRank registers this fragment with an
 * ApiRequest carrying the two melody rank commands, and releaseResources unregisters it.
 */
package com.fenvovan.fragments;

import android.os.Bundle;

import com.http.request.ApiRequest;
import com.fenvovan.adapter.BaseSongAdapter;
import com.fenvovan.adapter.RankAdapter;
import com.fenvovan.model.SongInfo;

public class AreaRankFragment extends BaseRankFragment {

    public static AreaRankFragment newInstance(SongInfo songInfo, boolean fromEvent, int issue) {
        AreaRankFragment fragment = new AreaRankFragment();

        Bundle args = new Bundle();
        args.putParcelable("songInfo", songInfo);
        args.putBoolean("fromEvent", fromEvent);
        // issue is stored only for event entry; otherwise the key is absent from the arguments.
        if (fromEvent)
            args.putInt("issue", issue);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public BaseSongAdapter createAdapter() {
        return new RankAdapter(getActivity());
    }

    @Override
    public void requestData() {
        Bundle args = getArguments();
        SongInfo info = args.getParcelable("songInfo");

        // The page size is fixed at 20, while page comes from the base fragment.
        presenter.getAreaRank(info.id, page, 20);

    }

    @Override
    public void prepareRank() {

        ApiRequest request = new ApiRequest("melody._getRank");

        request.addCommand("melody._getEventRank");

        presenter.registerListener(this, request);

    }

    @Override
    public void releaseResources() {
        presenter.unregisterListener(this);
    }

    @Override
    protected int getRankType() {
        return 11;
    }
}
