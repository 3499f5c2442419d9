/*
 * Handler callback that, on each message, shakes the activity's vote box if it is visible, then
 * posts message 0 to the activity's uiHandler again five seconds later.
 */
package com.fenvovan.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ControlsHideCallback implements Handler.Callback {
	final WorkNewActivity activity;

	ControlsHideCallback(WorkNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {

		if (activity.newYearVoteBox.getVisibility() == View.VISIBLE) {
			activity.newYearVoteBox.startAnimation(activity.shakeAnimation);
		}

		activity.uiHandler.sendEmptyMessageDelayed(0, 5000);
		return true;
	}
}
