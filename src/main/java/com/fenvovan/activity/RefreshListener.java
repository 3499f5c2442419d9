/*
 * After a list load, stores the current time as this command's last refresh and shows it in the
 * refresh label. A load with null data and any load error change nothing.
 */
package com.fenvovan.activity;

import android.view.View;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.component.ultraptr.mvc.DataCallback;
import com.fenvovan.component.ultraptr.mvc.ListDataView;

import java.util.Date;

class RefreshListener implements DataCallback {
	final BaseGridActivity activity;

	RefreshListener(BaseGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDataLoaded(ListDataView view, Object data) {
		// Skips when the screen has no refresh-time label or the load returned null.
		if (this.activity.refreshTimeView == null || data == null) return;
		if (this.activity.refreshTimeView.getVisibility() != View.VISIBLE) {
			this.activity.refreshTimeView.setVisibility(View.VISIBLE);
		}
		long pt = System.currentTimeMillis();
		// The time is stored per cmd, so each list keeps its own last refresh time.
		this.activity.settings.setLastTime(this.activity.cmd, pt);
		this.activity.refreshTimeView.setText(
			this.activity.getString(R.string.refresh_at, this.activity.dateFormat.format(new Date(pt))));
	}

	@Override
	public void onDataError(ListDataView view) {
		//empty
	}
}
