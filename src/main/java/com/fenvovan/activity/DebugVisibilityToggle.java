/*
 * Click handler for the debug screen that hides the audio settings fragment's view when the
 * fragment reports itself visible, and shows it otherwise.
 */
package com.fenvovan.activity;

import android.view.View;

class DebugVisibilityToggle implements View.OnClickListener {
	final DebugActivity activity;

	DebugVisibilityToggle(DebugActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View paramView) {
		if (activity.audioSettingFragment.isVisible()) {
			activity.audioSettingFragment.setViewVisibility(View.GONE);
			return;
		}

		activity.audioSettingFragment.setViewVisibility(View.VISIBLE);
	}
}
