/*
 * Shows a single checkbox that mirrors and edits the auto-exchange flag in AppConfig. The stored
 * value is loaded into the box at startup, and every check change writes straight back through
 * onCheckedChanged. A click also swaps the box for a spinner for 400 ms as visual feedback,
 * without waiting on any real work.
 */
package com.fenvovan.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvovan.AppConfig;

import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;

public class StatusSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private TextView titleView;
    private CheckBox autoExchangeBox;
    private ProgressBar progressBar;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_status_setting);
        titleView = (TextView) findView(R.id.action_title);
        titleView.setText(getString(R.string.person_status));
        autoExchangeBox = (CheckBox) findView(R.id.cbo_auto_exchange);
        // The change listener is attached before setChecked runs. So when the loaded value differs
        // from the box's layout state, the load itself fires onCheckedChanged and writes the same
        // value back.
        autoExchangeBox.setOnCheckedChangeListener(this);
        autoExchangeBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // progressBar is assigned later in initContent, but a click can only arrive after
                // this method returns, so the field is set by then.
                progressBar.setVisibility(View.VISIBLE);
                autoExchangeBox.setVisibility(View.GONE);
                // Posting on the clicked view restores the box and hides the spinner after 400 ms,
                // whatever the state of the saved setting.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        autoExchangeBox.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                }, 400);
            }
        });
        progressBar = (ProgressBar) findView(R.id.pb);
        boolean isSupport = AppConfig.getInstance().isAutoExchange();
        autoExchangeBox.setChecked(isSupport);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppConfig.getInstance().setAutoExchange(isChecked);
    }
}
