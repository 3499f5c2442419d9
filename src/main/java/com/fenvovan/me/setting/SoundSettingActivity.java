/*
 * Shows two AppConfig flags as checkboxes and flips one when its row is tapped. initContent
 * loads the stored values. onClick saves the inverted value to AppConfig before updating the
 * checkbox, so each box reflects what was saved.
 */
package com.fenvovan.me.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvovan.AppConfig;

import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;

/**
 * KTV设置
 */
public class SoundSettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private ProgressBar progressBar;
    //自动兑换
    private CheckBox autoExchangeBox;
    //收到红包提示音
    private CheckBox redSetBox;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_sound_setting);

        titleView = (TextView) findView(R.id.action_title);
        titleView.setText(getString(R.string.ktv_setting));
        // The listener goes on the row layouts, not the checkboxes; onClick then sets each
        // checkbox from code.
        findViewById(R.id.setting_red_prompt_layout).setOnClickListener(this);
        findViewById(R.id.setting_red_sound_layout).setOnClickListener(this);

        autoExchangeBox = (CheckBox) findView(R.id.cbo_auto_exchange);
        redSetBox = (CheckBox) findView(R.id.red_set_cb);

        progressBar = (ProgressBar) findView(R.id.pb);

        boolean autoSet = AppConfig.getInstance().isSoundAutoExchange();
        autoExchangeBox.setChecked(autoSet);
        redSetBox.setChecked(AppConfig.getInstance().isRedPromptEnabled());
    }

    @Override
    public void onClick(View v) {
        boolean checked;
        // setting_red_prompt_layout drives redSetBox and setting_red_sound_layout drives
        // autoExchangeBox; any other id changes nothing.
        switch (v.getId()) {
            case R.id.setting_red_prompt_layout:
                // Example: the box is checked, so checked becomes false, false is stored, and the
                // box is cleared.
                checked = !redSetBox.isChecked();
                AppConfig.getInstance().setRedPromptEnabled(checked);
                redSetBox.setChecked(checked);
                break;
            case R.id.setting_red_sound_layout:
                checked = !autoExchangeBox.isChecked();
                AppConfig.getInstance().setSoundAutoExchange(checked);
                autoExchangeBox.setChecked(checked);
                break;
        }
    }
}
