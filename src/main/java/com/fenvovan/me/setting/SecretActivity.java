/*
 * Privacy settings screen with two mutually exclusive checkboxes for privacy mode and one
 * auto-exchange switch, all stored in the AppConfig singleton. Only the all-person box's listener
 * writes the mode, saving 0 when that box becomes checked and 1 when it becomes unchecked. The
 * focused-person box's listener keeps the pair opposite, which in turn fires that writer. A
 * checked box is disabled, so it can only be cleared by picking the other option.
 */
package com.fenvovan.me.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;

import com.fenvovan.AppConfig;

public class SecretActivity extends BaseActivity implements View.OnClickListener {
    private CheckBox allPersonCb;
    private CheckBox focusedPersonCb;
    private CheckBox autoExchangeCb;
    private ProgressBar progressBar;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_secret);
        initViews();
    }

    public int getPrivacyMode() {
        return AppConfig.getInstance().getPrivacyMode();
    }

    protected void initViews() {
        findViewById(R.id.focused_person_layout).setOnClickListener(this);
        findViewById(R.id.all_person_layout).setOnClickListener(this);
        TextView titleView = findTextView(R.id.action_title);
        titleView.setText(R.string.secret);
        int privacyMode = getPrivacyMode();

        allPersonCb = findCheckBox(R.id.all_person_cb);
        // Example: tapping the focused row unchecks this box, which saves 1 and re-enables it.
        // Because focusedPersonCb is then also unchecked, it is set to checked. Its listener finds
        // this box already opposite and just disables itself.
        allPersonCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    savePrivacyMode(0);
                    allPersonCb.setEnabled(false);
                } else {
                    savePrivacyMode(1);
                    allPersonCb.setEnabled(true);
                }
                if (focusedPersonCb.isChecked() == isChecked) {
                    focusedPersonCb.setChecked(!isChecked);
                }
            }
        });

        focusedPersonCb = findCheckBox(R.id.focused_person_cb);
        focusedPersonCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (allPersonCb.isChecked() == isChecked) {
                    allPersonCb.setChecked(!isChecked);
                }
                if (!isChecked) {
                    focusedPersonCb.setEnabled(true);
                } else {
                    focusedPersonCb.setEnabled(false);
                }
            }
        });
        // Starts disabled. The stored mode below then sets one box, and when that call changes its
        // state the listeners cascade so the other box takes the opposite state.
        focusedPersonCb.setEnabled(false);

        if (privacyMode == 0) {
            focusedPersonCb.setChecked(false);
        } else {
            allPersonCb.setChecked(false);
        }

        autoExchangeCb = (CheckBox) findView(R.id.cbo_auto_exchange);
        autoExchangeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppConfig.getInstance().setAutoExchange(isChecked);
            }
        });
        // A click swaps the box for the progress bar for 400 ms; the stored value is written by
        // the checked-change listener above, not here. progressBar is assigned later in this
        // method, before the screen takes input.
        autoExchangeCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                autoExchangeCb.setVisibility(View.GONE);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        autoExchangeCb.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                }, 400);
            }
        });

        progressBar = (ProgressBar) findView(R.id.pb);
        // Setting the box fires the checked-change listener only if its state changes, and then
        // writes the same value back to AppConfig.
        boolean autoExchange = AppConfig.getInstance().isAutoExchange();
        autoExchangeCb.setChecked(autoExchange);
    }

    public void savePrivacyMode(int privacyMode) {
        AppConfig.getInstance().setPrivacyMode(privacyMode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.focused_person_layout:
                allPersonCb.setChecked(false);
                focusedPersonCb.setChecked(true);
                break;
            case R.id.all_person_layout:
                allPersonCb.setChecked(true);
                focusedPersonCb.setChecked(false);
                break;
        }
    }
}
