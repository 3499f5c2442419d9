/*
 * Leaves the group management screen by popping the fragment back stack on click.
 */
package com.fenvovan.im.fragments;

import android.support.v4.app.FragmentManager;
import android.view.View;

class GroupBackClickListener implements View.OnClickListener {
	final IMGroupManageFragment fragment;
	
	GroupBackClickListener(IMGroupManageFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		// 返回上一页面
		FragmentManager fragmentManager = fragment.getFragmentManager();
		// getFragmentManager returns null once the fragment is detached, so the pop is skipped
		// rather than crashing.
		if (fragmentManager != null) {
			fragmentManager.popBackStack();
		}
	}
}
