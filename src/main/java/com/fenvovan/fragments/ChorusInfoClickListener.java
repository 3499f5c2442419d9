/*
 * Song-list click handler that only records one tracking event with a fixed category and label;
 * onClick does not use the stored fragment.
 */
package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.adapter.TabSongListAdapter;
import com.fenvovan.api.NewUserStats;

class ChorusInfoClickListener implements TabSongListAdapter.ItemClickListener{
    final ChorusInfoFragment fragment;

    ChorusInfoClickListener(ChorusInfoFragment chorusInfoFragment) {
        this.fragment = chorusInfoFragment;
    }

    @Override
    public void onClick(View view) {
        NewUserStats.trackEventWithLabel("选择歌曲页面相关","点击合唱并点歌的次数");
    }
}
