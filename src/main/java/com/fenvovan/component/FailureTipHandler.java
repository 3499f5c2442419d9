package com.fenvovan.component;

import android.view.View;

import com.fenvovan.family.views.TipContentView;

class FailureTipHandler implements TipContentView.OnTipButtonClickListener {
	final RCLoadingLayout layout;

	FailureTipHandler(RCLoadingLayout layout){this.layout=layout;}

	@Override
	public void onTipButtonClick(View v) {
		// The failure view's retry button reloads, as a tap on the built-in failure view does.
		layout.retryLoad();
	}
}
