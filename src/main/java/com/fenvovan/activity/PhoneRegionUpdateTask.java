/*
 * Sets the login screen's selected phone region, falling back to the last saved region when none
 * is given, and shows it as name and dialing code, for example "Canada +1".
 */
package com.fenvovan.activity;

import com.fenvovan.AppSettings;
import com.fenvovan.model.PhoneRegion;

class PhoneRegionUpdateTask implements Runnable {
	final PhoneLoginActivity activity;
	final PhoneRegion region;

	PhoneRegionUpdateTask(PhoneLoginActivity activity, PhoneRegion region) {
		this.activity = activity;
		this.region = region;
	}

	@Override
	public void run() {
		this.activity.selectedRegion = (this.region == null) ?
			AppSettings.getInstance().getLastPhoneRegion() : this.region;
		//更新区域
		activity.mTvLoginRegion.setText(String.format("%s +%s",
			activity.selectedRegion.areaName,
			activity.selectedRegion.areaNumber));
	}
}
