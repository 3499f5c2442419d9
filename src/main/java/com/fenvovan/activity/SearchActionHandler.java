/*
 * Status view that passes its empty-state actions to the activity's onSearchAction, which gets the
 * tip text and button and decides the returned boolean.
 */
package com.fenvovan.activity;

import android.widget.Button;
import android.widget.TextView;

import com.fenvovan.widget.LoadStatusView;

class SearchActionHandler extends LoadStatusView {
	final BaseRefreshActivity activity;

	SearchActionHandler(BaseRefreshActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleEmptyActions(TextView tipView, Button button) {
		return activity.onSearchAction(tipView, button);
	}
}
