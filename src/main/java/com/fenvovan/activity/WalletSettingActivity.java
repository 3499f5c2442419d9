/*
 * Settings screen with one checkbox bound to the auto-exchange preference in AppSettings.
 */
package com.fenvovan.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvovan.AppSettings;
import com.fenvovan.R;

public class WalletSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private TextView titleView;
    CheckBox autoExchangeCheck;
    ProgressBar progressBar;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every check change, whether from a tap or from code, is written to settings.
        AppSettings.getInstance().setAutoExchange(isChecked);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_wallet_setting);

        titleView = findViewTyped(R.id.action_title);

        titleView.setText(getString(R.string.exchange_setting));

        autoExchangeCheck = findViewTyped(R.id.cbo_auto_exchange);
        autoExchangeCheck.setOnCheckedChangeListener(this);
        // The listener is attached before setChecked, so loading the stored value writes it back
        // once when it differs from the checkbox's initial state.
        autoExchangeCheck.setChecked(AppSettings.getInstance().isAutoExchange());
        // Taps also reach this click listener, in addition to the check-change write above.
        autoExchangeCheck.setOnClickListener(new WalletToggleClickListener(this));

        progressBar = findViewTyped(R.id.pb);
    }


}
