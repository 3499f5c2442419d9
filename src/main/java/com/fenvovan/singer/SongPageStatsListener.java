/*
 * Records one fixed analytics event and label through NewUserStats each time an item in the
 * artist's song list is clicked.
 */
package com.fenvovan.singer;

import android.view.View;

import com.fenvovan.adapter.TabSongListAdapter;
import com.fenvovan.api.NewUserStats;

class SongPageStatsListener implements TabSongListAdapter.ItemClickListener {
	final SearchSongByArtistFragment fragment;

	SongPageStatsListener(SearchSongByArtistFragment socialLive) {
		this.fragment = socialLive;
	}

	@Override
	public void onClick(View view) {
		NewUserStats
				.trackEventWithLabel(
						"选择歌曲页面相关",
						"点击歌手并点歌的次数");
	}
}
