/*
 * Stores the tapped row as the move target in the fragment's selectedPosition, then redraws the
 * whole list so every row is rebound against the new selection.
 */
package com.fenvovan.im.fragments;

import android.view.View;

import com.fenvovan.adapter.BaseListAdapter;

class MoveToItemClickListener extends BaseListAdapter.NoOpItemEventListener {
	final IMGroupMoveToFragment fragment;
	
	MoveToItemClickListener(IMGroupMoveToFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(View view, int position) {
		// 设置要移动到的分组
		fragment.selectedPosition = position;
		fragment.adapter.notifyDataSetChanged();
	}
}
