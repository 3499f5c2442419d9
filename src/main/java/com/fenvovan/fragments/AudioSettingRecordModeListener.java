/*
 * Handles clicks on the recording reverb mode rows, where each row id maps to its own reverb type
 * value stored in app settings. Choosing a row hides every check mark through the fragment and
 * shows only that row's mark. It then saves the type and asks the fragment to log it. Clicking the
 * row whose type is already active does nothing.
 */
package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.AppSettings;
import com.fenvovan.R;

class AudioSettingRecordModeListener implements View.OnClickListener {

	private final AudioSettingFragment fragment;

	AudioSettingRecordModeListener(AudioSettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override public void onClick(View view) {
		int viewId = view.getId();
		// The current type is read before branching, so a click on the active mode skips redrawing
		// the checks, saving and logging.
		int type = AppSettings.getInstance().getRecordReverType();

		if (viewId == R.id.ll_record_room && type != 0) {
			fragment.hideRecordChecks();
			fragment.findViewInRoot(R.id.iv_checked_record_room).setVisibility(View.VISIBLE);
			AppSettings.getInstance().setRecordReverType(0);
			fragment.logRecordReverType();
		} else if (viewId == R.id.ll_record_ktv && type != 1) {
			fragment.hideRecordChecks();
			fragment.findViewInRoot(R.id.iv_checked_record_ktv).setVisibility(View.VISIBLE);
			AppSettings.getInstance().setRecordReverType(1);
			fragment.logRecordReverType();
		} else if (viewId == R.id.ll_record_concert && type != 2) {
			fragment.hideRecordChecks();
			fragment.findViewInRoot(R.id.iv_checked_record_concert).setVisibility(View.VISIBLE);
			AppSettings.getInstance().setRecordReverType(2);
			fragment.logRecordReverType();
		} else if (viewId == R.id.ll_record_theater && type != -1) {
			fragment.hideRecordChecks();
			fragment.findViewInRoot(R.id.iv_checked_record_theater).setVisibility(View.VISIBLE);
			AppSettings.getInstance().setRecordReverType(-1);
			fragment.logRecordReverType();
		} else if (viewId == R.id.ll_record_custom1 && type != 4) {
			fragment.hideRecordChecks();
			fragment.findViewInRoot(R.id.iv_checked_record_custom1).setVisibility(View.VISIBLE);
			AppSettings.getInstance().setRecordReverType(4);
			// Only the custom row also calls showSenior, passing null.
			fragment.showSenior(null);
			fragment.logRecordReverType();
		}
	}
}
