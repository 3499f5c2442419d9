/*
 * Opens a tapped song from a rank list. A song with an MP3 path is played in place, with the whole
 * list as the queue and the fragment's rank type. Any other song opens its work page.
 */
package com.fenvovan.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fenvovan.activity.WorkActivity;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.model.SongSummary;
import com.fenvovan.util.NetworkUtils;
import com.fenvovan.util.SongListHelper;
import com.fenvovan.util.SongPlayUtils;
import com.fenvovan.widget.ItemClickListener;
import com.utils.AppLog;

class BaseRankItemClickListener implements ItemClickListener {

	private final BaseRankFragment fragment;

	BaseRankItemClickListener(BaseRankFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(View sender, int position) {
		Activity activity = ActivityStackManager.getInstance().getTopActivity();
		// The Wi-Fi check and the work page launch both use the activity on top of the stack, not
		// the fragment's own activity.
		boolean isWifiConnected = NetworkUtils.checkWifiForPlay(activity);
		if(!isWifiConnected){
			return;
		}
		boolean isFromKtv= fragment.getActivity().getIntent().getBooleanExtra("isFromKtv",false);
		AppLog.error("rankFragment","isFromKtv:"+isFromKtv);
		// Taps are ignored when the host activity was started with isFromKtv set to true; a
		// missing extra counts as false.
		if(isFromKtv) return;
		SongSummary data = fragment.adapter.getItem(position);
		String path = data.mp3Path;
		// A null path and an empty path both take the work page branch.
		if (path != null && path.length() != 0) {
			SongPlayUtils.playSongs(data, fragment.getActivity(), fragment.adapter.getItems(), position, fragment.getRankType());
		} else {
			Intent intent = new Intent(activity, WorkActivity.class);
			SongListHelper.putFromType(intent, fragment.getRankType());
			intent.putExtra("songId", data.id);
			ActivityStackManager.startTopActivity(intent);
		}
	}

	@Override
	public boolean onItemLongClick(View sender, int position) {
		return false;
	}
}
