package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.adapter.BaseListAdapter;
import com.fenvovan.model.SingerInfo;
import com.fenvovan.util.Navigator;

class SingerListItemClickListener extends BaseListAdapter.NoOpItemEventListener {
    final SingerListFragment fragment;

    SingerListItemClickListener(SingerListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View v, int position) {
        // position indexes the fragment's adapter, and that item must be a SingerInfo. The
        // singer's song list opens with the singer name and the fragment's fromType.
        SingerInfo singer = (SingerInfo) fragment.adapter.getItem(position);
        Navigator.openArtistSongs(singer.name, fragment.fromType);
    }
}
