/*
 * Builds a developer settings screen from a view binding. It shows the server info string, shows
 * or hides a reverb settings fragment, opens typed or bundled pages in WebViewActivity, clears the
 * file cache and flips several AppConfig flags. Each toggle row reads its flag into a checkbox
 * when the views are set up, and writes the new checkbox state back on every tap. AppConfig
 * therefore holds the state between visits. openWebView is the one launch path for both web
 * buttons.
 */
package com.fenvovan.me.setting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.activity.WebViewActivity;
import com.fenvovan.ktv.fragments.KRoomAudioReverbSettingFragment;

import cache.FileCacheManager;
import com.fenvovan.AppSettings;
import com.fenvovan.AppConfig;
import com.fenvovan.databinding.ActivityDebugBinding;

public class DebugActivity extends BaseActivity {
    ActivityDebugBinding binding;
    private KRoomAudioReverbSettingFragment reverbSettingFragment = null;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        binding = ActivityDebugBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initViews();
    }

    protected void initViews() {
        binding.titleBar.titleText.setText(R.string.debug_mode);
        binding.signText.setText(AppSettings.getSignature());
        View signValue = binding.signValue;
        // A long press copies the text shown in signValue into the clipboard under the label
        // "sign". That text is the server info set below, not the signature shown in signText.
        signValue.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cmb = (ClipboardManager) AppApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);

                cmb.setPrimaryClip(ClipData.newPlainText("sign", ((TextView) v).getText()));
                return true;
            }
        });

        String svr = AppApplication.getInstance().getServerInfo();

        // Only one trailing newline is dropped: "a\nb\n" becomes "a\nb", while "a\n\n" still ends
        // with one newline.
        StringBuffer svrFix = new StringBuffer(svr);
        if (svr.endsWith("\n")) {
            svrFix.deleteCharAt(svr.length() - 1);
        }

        binding.signValue.setText(svrFix.toString());
        binding.openWebButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = findEditText(R.id.et_url).getText().toString();
                // The address typed into et_url is opened exactly as entered, with the filter flag
                // set to true.
                openWebView("WebView", url, true);
            }
        });

        // The fragment is looked up by the fg_sing_setting id and starts out hidden. The toggle
        // below flips it between GONE and VISIBLE according to isVisible.
        reverbSettingFragment = (KRoomAudioReverbSettingFragment)getSupportFragmentManager().findFragmentById(R.id.fg_sing_setting);
        reverbSettingFragment.setVisibility(View.GONE);

        binding.reverbToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reverbSettingFragment.isVisible()) {
                    reverbSettingFragment.setVisibility(View.GONE);
                } else {
                    reverbSettingFragment.setVisibility(View.VISIBLE);
                }
            }
        });

        binding.useOriginalCheck.setChecked(AppConfig.getInstance().isUseOriginal());
        binding.useOriginalToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other rows, this one looks up its checkbox again by cb_use_original
                // instead of going through the binding. It then inverts the box and saves the
                // box's new value.
                CompoundButton cb = findCheckBox(R.id.cb_use_original);
                cb.setChecked(!cb.isChecked());
                AppConfig.getInstance().setUseOriginal(cb.isChecked());
            }
        });

        binding.skipCacheCheck.setChecked(AppConfig.getInstance().isSkipCache());
        binding.skipCacheToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row click inverts its checkbox first and then stores the box's new state,
                // so the screen and the config hold the same value.
                binding.skipCacheCheck.setChecked(!binding.skipCacheCheck.isChecked());
                AppConfig.getInstance().setSkipCache(binding.skipCacheCheck.isChecked());
            }
        });

        binding.debugInfoCheck.setChecked(AppConfig.getInstance().isShowDebugInfo());
        binding.debugInfoToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.debugInfoCheck.setChecked(!binding.debugInfoCheck.isChecked());
                AppConfig.getInstance().setShowDebugInfo(binding.debugInfoCheck.isChecked());
            }
        });

        binding.testWebButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads a page bundled in the app assets, with filtering turned off.
                openWebView("Test", "file:///android_asset/share_pic.html", false);
            }
        });

        binding.clearCacheButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileCacheManager.getInstance().clearCache();
            }
        });

        binding.logCheck.setChecked(AppConfig.getInstance().isEnableLog());
        // The log flag is saved from the checkbox's own change listener rather than from a row
        // click, so every change to the box is written straight to AppConfig.
        binding.logCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppConfig.getInstance().setEnableLog(isChecked);
            }
        });

        binding.sectionOne.setup();
        binding.sectionTwo.setup();
    }

    public void openWebView(String title, String url, boolean filter) {
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("ACTION_WEBVIEW_URL", url);
        intent.putExtra("ACTION_WEBVIEW_TITLE", title);
        // Every page opened from here carries back type 1 and the caller's filter choice,
        // alongside the URL and the title.
        intent.putExtra("ACTION_WEBVIEW_BACK_TYPE", 1);
        intent.putExtra("ACTION_WEBVIEW_FILTER", filter);
        startActivity(intent);
    }
}
