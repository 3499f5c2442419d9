/*
 * Hosts the friends feed, with a title naming the current filter and a filter button that opens an
 * AttenDialogFragment listing the filter names. A pick goes to applyFilter, which may change the
 * feed mode in AppSettings and post EventMessage2 type 2058, then retitles the screen.
 */
package com.fenvovan.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.im.fragments.AttenDialogFragment;

import de.greenrobot.event.EventBus;

public class FeedActivity extends BaseActivity {
	private String[] filterNames;
	private TextView feedTitleView;

	private void initViews() {
		filterNames = getResources().getStringArray(R.array.filter_feed);
		TextView tv = findTextView(R.id.action_title);
		int filterMode = AppSettings.getInstance().getFeedMode();
		feedTitleView = tv;
		// The stored feed mode is used as an index into filterNames, so the array must have an
		// entry for every stored mode.
		tv.setText(getResources().getString(R.string.friends_feed_format, filterNames[filterMode]));
		tv.setOnClickListener(new FeedRefreshClickListener(this));
		tv = (TextView) findViewById(R.id.action_right);
		tv.setVisibility(View.VISIBLE);
		tv.setText(R.string.filter);
		tv.setOnClickListener(new FeedClickListener(this));
	}

	final void showFilterDialog() {
		AttenDialogFragment dialogFragment = AttenDialogFragment.newInstance(filterNames, null);
		dialogFragment.setListener(new FeedAttenItemListener(this));
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(dialogFragment, "nearby_fragment");
		ft.commitAllowingStateLoss();
	}

	final void applyFilter(int which) {
		switch (which) {
			case 0:
				// Picking 0 when the mode is already 0 returns early, so neither the mode nor the
				// title changes.
				if (AppSettings.getInstance().getFeedMode() == 0) return;
				AppSettings.getInstance().setFeedMode(0);
				EventBus.getDefault().post(new EventMessage2(2058, 1));
				break;
			case 1:
				// Picking 1 changes the mode, and posts 2058, only when the current mode is 0.
				if (AppSettings.getInstance().getFeedMode() == 0) {
					AppSettings.getInstance().setFeedMode(1);
					EventBus.getDefault().post(new EventMessage2(2058, 1));
				}
				break;
		}
		// The title follows the picked index even when the mode did not change, except in the
		// early return above.
		String title = getResources().getString(R.string.friends_feed_format, filterNames[which]);
		feedTitleView.setText(title);
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		super.initContent(savedInstanceState);
		setContentView(R.layout.activity_feed);
		initViews();
	}
}
