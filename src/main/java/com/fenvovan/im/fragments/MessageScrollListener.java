/*
 * Pauses the chat list adapter's image loading while the RecyclerView is dragged or settling, and
 * resumes it when scrolling stops; it does nothing before the fragment's adapter exists.
 */
package com.fenvovan.im.fragments;

import android.support.v7.widget.RecyclerView;

class MessageScrollListener extends RecyclerView.OnScrollListener {
	final MessageFragment fragment;
	
	MessageScrollListener(MessageFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		super.onScrollStateChanged(recyclerView, newState);
		
		if (fragment.adapter == null) {
			return;
		}
		
		// Any state other than idle, whether dragging or settling, counts as moving and pauses the
		// images.
		if (newState == RecyclerView.SCROLL_STATE_IDLE) {
			fragment.adapter.resumeImages();
		} else {
			fragment.adapter.pauseImages();
		}
	}
	
	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
	}
}
