/*
 * Item click listener for the search song list that only records a statistics event; neither the
 * owning controller nor the clicked view is used.
 */
package com.fenvovan.controller;

import android.view.View;

import com.fenvovan.adapter.TabSongListAdapter;
import com.fenvovan.api.NewUserStats;

class SearchClickStatListener implements TabSongListAdapter.ItemClickListener {
    final MelodySearchController owner;

    SearchClickStatListener(MelodySearchController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        NewUserStats.trackEventWithLabel("搜索歌曲页面相关","点击搜索并进行点歌操作次数");
    }
}
