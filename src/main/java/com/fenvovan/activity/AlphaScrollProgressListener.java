/*
 * Fades the title bar background in step with the scroll-driven alpha from AlphaScrollView, and
 * shows the title text only above a set threshold.
 */
package com.fenvovan.activity;

import android.view.View;

import com.fenvovan.component.AlphaScrollView;

class AlphaScrollProgressListener implements AlphaScrollView.TitleAlphaListener {
	final UserInfoActivity activity;

	AlphaScrollProgressListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgress(int alpha) {
		this.activity.titleLayout.getBackground().setAlpha(alpha);
		// Drawable alpha runs from 0 to 255, so 159 and up shows the title and 158 still hides it.
		if (alpha > 158) {
			this.activity.titleView.setVisibility(View.VISIBLE);
		} else {
			this.activity.titleView.setVisibility(View.GONE);
		}
	}
}
