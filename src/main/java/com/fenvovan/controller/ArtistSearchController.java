/*
 * Shows a song-by-artist fragment in the activity's container view and takes it away again on
 * request. showArtistSearch hides the artist search layout and builds a SearchSongByArtistFragment
 * for the given artist. It then replaces the container's content with that fragment in a
 * transaction added to the back stack. closeSearch pops that entry and schedules a ViewUpdateTask
 * 300 ms later. The searchActive and fragmentShown flags record which of these steps has run.
 */
package com.fenvovan.controller;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.singer.SearchSongByArtistFragment;

public class ArtistSearchController extends EventBusHolder {
	private FragmentActivity activity;
	
	// UI
	View artistSearchLayout;
	TextView titleView;
	View containerView;
	String title;
	
	private Handler handler;
	
	// states
	boolean searchActive;
	boolean fragmentShown;
	
	// data
	private int sourceMode;
	private SearchSongByArtistFragment artistFragment;
	private String artistName;
	private int position;
	// constructor
	
	public ArtistSearchController(FragmentActivity activity, int soucrceMode) {
		// The Handler is bound to the looper of the thread that builds this controller, so the
		// delayed task in closeSearch runs on that thread.
		handler = new Handler();
		this.sourceMode=soucrceMode;
		this.activity = activity;
		containerView = activity.findViewById(R.id.container);
		titleView = (TextView) activity.findViewById(R.id.action_title);
		artistSearchLayout= activity.findViewById(R.id.artist_search_layout);
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public void showArtistSearch(String artistName) {
		searchActive = true;
		// position is reset to 0 on every call and passed to the fragment factory together with
		// the artist name and sourceMode.
		position=0;
		this.artistName=artistName;
		
		artistSearchLayout.setVisibility(View.GONE);
		artistFragment=SearchSongByArtistFragment.newInstance(position,artistName,sourceMode);
		artistFragment.updateArtist(artistName);
		containerView.setVisibility(View.VISIBLE);
		// support.v4, replace
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_left_in,R.anim.slide_right_out,R.anim.slide_left_in,R.anim.slide_right_out);
		transaction.replace(R.id.container,  artistFragment);
		
		// support.v4, back stack
		transaction.addToBackStack(null);
		// commitAllowingStateLoss lets the replace go through even after the activity has saved
		// its state; the transaction may then be lost if the activity is restored.
		transaction.commitAllowingStateLoss();
		
		fragmentShown = true;
	}
	
	/**
	 * Returns true when it asked for the back stack pop, so a caller can treat a back press as
	 * consumed; returns false if showArtistSearch has not run yet.
	 */
	public boolean closeSearch() {
		if (fragmentShown) {
			searchActive = false;
			activity.getSupportFragmentManager().popBackStack();
			handler.postDelayed(new ViewUpdateTask(this),300);
			return true;
		}
		return false;
	}
	
}
