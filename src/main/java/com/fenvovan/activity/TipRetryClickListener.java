/*
 * Retry button on the user profile tip view: without a network it only shows an error toast, and
 * otherwise it shows the loading state and requests the first page again.
 */
package com.fenvovan.activity;

import android.view.View;

import com.fenvovan.R;
import com.fenvovan.component.ultraptr.mvc.NetworkChecker;
import com.fenvovan.family.views.TipContentView;
import com.fenvovan.util.ToastUtil;

class TipRetryClickListener implements TipContentView.OnTipButtonClickListener {
	final UserInfoActivity activity;

	TipRetryClickListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTipButtonClick(View view) {
		if (!NetworkChecker.isNetworkAvailable(view.getContext())) {
			ToastUtil.showShort(R.string.net_error);
			return;
		}
		this.activity.loadingLayout.showLoading();
		// Page 0 restarts from the beginning rather than continuing from a later page.
		this.activity.requestPage(0);
	}
}
