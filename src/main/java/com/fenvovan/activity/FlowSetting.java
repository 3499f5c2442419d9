/*
 * Shows two settings, downloading and playback over Wi-Fi only or over any network, each as a pair
 * of check boxes that behave like a radio pair. The initial checks come from AppSettings. Each row
 * click checks one box of its pair, unchecks the other and writes the matching flag back to
 * AppSettings at once.
 */
package com.fenvovan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvovan.AppSettings;
import com.fenvovan.R;

public class FlowSetting extends BaseActivity implements View.OnClickListener {

	private CheckBox downloadWifiBox;
	private CheckBox downloadAllBox;
	private CheckBox playWifiBox;
	private CheckBox playAllBox;

	private void initViews() {
        ((TextView) findViewById(R.id.action_title)).setText(R.string.flow_controller);
		// Clicks are taken on the row views, not on the check boxes, and onClick sets both boxes
		// itself.
		findViewById(R.id.setting_download_wifi).setOnClickListener(this);
		findViewById(R.id.setting_download_all).setOnClickListener(this);
		findViewById(R.id.setting_play_wifi).setOnClickListener(this);
		findViewById(R.id.setting_play_all).setOnClickListener(this);
		downloadWifiBox = findCheckBox(R.id.setting_download_wifi_cb);
		downloadAllBox = findCheckBox(R.id.setting_download_all_cb);
		playWifiBox = findCheckBox(R.id.setting_play_wifi_cb);
		playAllBox = findCheckBox(R.id.setting_play_all_cb);

		boolean downloadOnlyWifi = AppSettings.getInstance().isDownloadOnlyWifi();
		boolean playOnlyWifi = AppSettings.getInstance().isPlayOnlyWifi();

		downloadWifiBox.setChecked(downloadOnlyWifi);
		// The any-network box is always the opposite of the Wi-Fi-only flag, so exactly one box in
		// each pair starts checked.
		downloadAllBox.setChecked(!downloadOnlyWifi);

		playWifiBox.setChecked(playOnlyWifi);
		playAllBox.setChecked(!playOnlyWifi);
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		super.initContent(savedInstanceState);

		setContentView(R.layout.activity_flow_setting);

		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each case changes only its own pair and its own flag; the other setting is untouched.
		case R.id.setting_download_all:
			downloadWifiBox.setChecked(false);
			downloadAllBox.setChecked(true);
			AppSettings.getInstance().setDownloadOnlyWifi(false);
			break;
		case R.id.setting_download_wifi:
			downloadWifiBox.setChecked(true);
			downloadAllBox.setChecked(false);
			AppSettings.getInstance().setDownloadOnlyWifi(true);
			break;
		case R.id.setting_play_all:
			playWifiBox.setChecked(false);
			playAllBox.setChecked(true);
			AppSettings.getInstance().setPlayOnlyWifi(false);
			break;
		case R.id.setting_play_wifi:
			playWifiBox.setChecked(true);
			playAllBox.setChecked(false);
			AppSettings.getInstance().setPlayOnlyWifi(true);
			break;
		}
	}

}
