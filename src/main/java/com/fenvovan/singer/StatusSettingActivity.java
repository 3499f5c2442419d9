/*
 * Shows a single checkbox bound to the ShowKtvStatus app setting and saves every change to it
 * immediately.
 */
package com.fenvovan.singer;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;

public class StatusSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private TextView titleView;
    CheckBox autoExchangeBox;
    ProgressBar progressBar;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppSettings.getInstance().setShowKtvStatus(isChecked);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_status_setting);
        titleView = (TextView) findViewTyped(R.id.action_title);
        titleView.setText(getString(R.string.person_status));
        autoExchangeBox = (CheckBox) findViewTyped(R.id.cbo_auto_exchange);
        // The change listener is attached before the stored value is applied below.
        autoExchangeBox.setOnCheckedChangeListener(this);
        autoExchangeBox.setOnClickListener(new ShowLoadingClickListener(this));
        progressBar = (ProgressBar) findViewTyped(R.id.pb);
        boolean checked = AppSettings.getInstance().isShowKtvStatus();
        // Because the listener is already attached, this call writes the same value back to the
        // settings whenever it changes the box's current state.
        autoExchangeBox.setChecked(checked);
    }

}
