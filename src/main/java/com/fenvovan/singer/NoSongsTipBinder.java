/*
 * Sets the empty state of the artist song search's load-status view: the no-songs text with a
 * picture, and no retry button.
 */
package com.fenvovan.singer;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.widget.LoadStatusView;

class NoSongsTipBinder extends LoadStatusView {
	final SearchSongByArtistFragment fragment;

	NoSongsTipBinder(SearchSongByArtistFragment socialLive) {
		this.fragment = socialLive;
	}

	@Override
	public boolean handleEmptyActions(TextView textView, Button retryBtn) {
		textView.setText(R.string.singer_no_songs);
		// The drawable goes in the top slot, so the picture sits above the text.
		textView.setCompoundDrawablesWithIntrinsicBounds(null,
				fragment.getContext().getResources().getDrawable(R.drawable.tip_no_msg_pic),null,null);
		retryBtn.setVisibility(View.GONE);
		return true;
	}
}
