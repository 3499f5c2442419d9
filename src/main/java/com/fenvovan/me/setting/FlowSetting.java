/*
 * Lets the user choose wifi-only or any network for downloads and, separately, for playback. Each
 * choice is a pair of checkboxes that act like radio buttons. Tapping a row checks one box, clears
 * its partner and writes one boolean to AppConfig. When the screen opens, the boxes are filled
 * from those same two flags.
 */
package com.fenvovan.me.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;

import com.fenvovan.AppConfig;

public class FlowSetting extends BaseActivity implements View.OnClickListener{
    private CheckBox downloadWifiBox;
    private CheckBox downloadAllBox;
    private CheckBox playWifiBox;
    private CheckBox playAllBox;

    private void initViews() {
        TextView textTitle = (TextView) findViewById(R.id.action_title);
        textTitle.setText(R.string.flow_controller);

        findViewById(R.id.setting_download_wifi).setOnClickListener(this);
        findViewById(R.id.setting_download_all).setOnClickListener(this);
        findViewById(R.id.setting_play_wifi).setOnClickListener(this);
        findViewById(R.id.setting_play_all).setOnClickListener(this);


        // Click listeners are registered on the row views, not on these boxes.
        downloadWifiBox = findCheckBox(R.id.setting_download_wifi_cb);
        downloadAllBox = findCheckBox(R.id.setting_download_all_cb);
        playWifiBox = findCheckBox(R.id.setting_play_wifi_cb);
        playAllBox = findCheckBox(R.id.setting_play_all_cb);

        boolean isWifiDownload = AppConfig.getInstance().isDownloadWifiOnly();
        boolean isWifiPlay = AppConfig.getInstance().isPlayWifiOnly();

        downloadWifiBox.setChecked(isWifiDownload);
        // Each pair is set from one flag and its negation, so exactly one box per pair starts
        // checked. For example, a false download flag checks only downloadAllBox.
        downloadAllBox.setChecked(!isWifiDownload);
        playWifiBox.setChecked(isWifiPlay);
        playAllBox.setChecked(!isWifiPlay);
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
            // Each case updates its checkbox pair and its flag together, keeping the
            // one-box-per-pair rule set in initViews.
            case R.id.setting_download_wifi:
                downloadWifiBox.setChecked(true);
                downloadAllBox.setChecked(false);
                AppConfig.getInstance().setDownloadWifiOnly(true);
                break;

            case R.id.setting_download_all:
                downloadWifiBox.setChecked(false);
                downloadAllBox.setChecked(true);
                AppConfig.getInstance().setDownloadWifiOnly(false);
                break;

            case R.id.setting_play_wifi:
                playWifiBox.setChecked(true);
                playAllBox.setChecked(false);
                AppConfig.getInstance().setPlayWifiOnly(true);
                break;

            case R.id.setting_play_all:
                playWifiBox.setChecked(false);
                playAllBox.setChecked(true);
                AppConfig.getInstance().setPlayWifiOnly(false);
                break;

            default:
                break;
        }
    }
}
