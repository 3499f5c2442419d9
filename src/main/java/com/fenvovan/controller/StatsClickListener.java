/*
 * Item click handler for SongTabController's list that only records an analytics event with a
 * fixed category and label through NewUserStats.
 */
package com.fenvovan.controller;

import android.view.View;

import com.fenvovan.adapter.TabSongListAdapter;
import com.fenvovan.api.NewUserStats;

class StatsClickListener implements TabSongListAdapter.ItemClickListener{

    final SongTabController owner;
    StatsClickListener(SongTabController owner){
        this.owner=owner;
    }

    @Override
    public void onClick(View view) {
        NewUserStats.trackEventWithLabel("选择歌曲页面相关", "今日推荐点歌次数");
    }
}
