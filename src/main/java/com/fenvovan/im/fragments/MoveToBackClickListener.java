/*
 * Leaves the move-to-group screen by popping the fragment back stack on click, and does nothing
 * once the fragment no longer has a fragment manager.
 */
package com.fenvovan.im.fragments;

import android.support.v4.app.FragmentManager;
import android.view.View;

class MoveToBackClickListener implements View.OnClickListener {
	final IMGroupMoveToFragment fragment;
	
	MoveToBackClickListener(IMGroupMoveToFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		// 返回上一页面
		FragmentManager fragmentManager = fragment.getFragmentManager();
		if (fragmentManager != null) {
			fragmentManager.popBackStack();
		}
	}
}
