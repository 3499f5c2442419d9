package com.fenvovan.controller;

import android.view.View;

import com.fenvovan.adapter.TabSongListAdapter;
import com.fenvovan.api.NewUserStats;

/**
 * Only records a stats event for each song picked from a rank, recommend or search list, labelled
 * with the list's command.
 */
class SongPageClickListener implements TabSongListAdapter.ItemClickListener {
    final SongRankPresenter presenter;

    SongPageClickListener(SongRankPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        NewUserStats.trackEventWithLabel("选择歌曲页面相关", presenter.cmd);
    }
}
