/*
 * Edits AppConfig's wallet auto-exchange flag through one checkbox. Saving happens in
 * onCheckedChanged, so every checked-state change, from a tap or from code, is written back. The
 * click listener only swaps the checkbox for a progress bar for 400 ms as visual feedback.
 */
package com.fenvovan.me.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvovan.AppConfig;

import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;

/**
 * 金币设置
 */
public class WalletSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private TextView titleView;
    private ProgressBar progressBar;
    //自动兑换
    private CheckBox autoExchangeBox;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_wallet_setting);

        titleView = (TextView) findView(R.id.action_title);
        titleView.setText(getString(R.string.exchange_setting));

        autoExchangeBox = (CheckBox) findView(R.id.cbo_auto_exchange);
        // The listener is attached before the stored value is applied. The setChecked below can
        // therefore fire onCheckedChanged, which writes the same value back.
        autoExchangeBox.setOnCheckedChangeListener(this);

        boolean autoSet = AppConfig.getInstance().isWalletAutoExchange();
        autoExchangeBox.setChecked(autoSet);
        // CompoundButton toggles its state before calling this listener, so saving already
        // happened in onCheckedChanged. progressBar is assigned further down in initContent,
        // which finishes before any tap can reach here.
        autoExchangeBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                autoExchangeBox.setVisibility(View.GONE);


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
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppConfig.getInstance().setWalletAutoExchange(isChecked);

    }
}
