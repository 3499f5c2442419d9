/*
 * Item click listener whose only effect is one NewUserStats event with a fixed category and label
 * per click; the clicked view is ignored.
 */
package com.fenvovan.activity;

import android.view.View;

import com.fenvovan.adapter.TabSongListAdapter;
import com.fenvovan.api.NewUserStats;

class HotSongTipClickListener implements TabSongListAdapter.ItemClickListener {
    final HotSongActivity activity;

    HotSongTipClickListener(HotSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        NewUserStats.trackEventWithLabel("选择歌曲页面相关", "点击最热并点歌的次数");
    }
}
