/*
 * Settings screen with two checkboxes bound to AppSettings values for red-envelope sound and red
 * show. Both boxes are loaded from AppSettings when the screen opens. Tapping a row flips its
 * value, writes it to AppSettings first and then updates the box, so the stored and shown state
 * stay in step.
 */
package com.fenvovan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvovan.AppSettings;
import com.fenvovan.R;

public class SoundSettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private CheckBox autoExchangeBox;
    private CheckBox redPromptBox;
    private ProgressBar progressBar;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_sound_setting);
        titleView = (TextView) findViewTyped(R.id.action_title);
        titleView.setText(getString(R.string.ktv_setting));
        // Clicks are taken on the whole row layouts, not the checkboxes; onClick keeps each box in
        // step with its setting.
        findViewById(R.id.setting_red_prompt_layout).setOnClickListener(this);
        findViewById(R.id.setting_red_sound_layout).setOnClickListener(this);
        autoExchangeBox = (CheckBox) findViewTyped(R.id.cbo_auto_exchange);
        redPromptBox = (CheckBox) findViewTyped(R.id.red_set_cb);
        progressBar = (ProgressBar) findViewTyped(R.id.pb);
        boolean isRedSound = AppSettings.getInstance().isRedEnvelopeSound();
        autoExchangeBox.setChecked(isRedSound);
        redPromptBox.setChecked(AppSettings.getInstance().isRedShowSet());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_red_prompt_layout:
                // The new value is the opposite of what the box shows, so each tap on the row
                // flips it once.
                boolean checked = !redPromptBox.isChecked();
                AppSettings.getInstance().setRedShowSet(checked);
                redPromptBox.setChecked(checked);
                break;
            case R.id.setting_red_sound_layout:
                checked = !autoExchangeBox.isChecked();
                AppSettings.getInstance().setRedEnvelopeSound(checked);
                autoExchangeBox.setChecked(checked);
                break;
        }
    }
}
