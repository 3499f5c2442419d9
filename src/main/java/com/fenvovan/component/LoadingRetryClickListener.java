/*
 * Click handler that asks the loading layout to retry its load through retryLoad.
 */
package com.fenvovan.component;

import android.view.View;

class LoadingRetryClickListener implements View.OnClickListener {
	final LoadingLayout layout;

	LoadingRetryClickListener(LoadingLayout layout){this.layout=layout;}

	@Override
	public void onClick(View v) {
		layout.retryLoad();
	}
}
