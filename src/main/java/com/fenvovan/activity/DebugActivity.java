/*
 * Debug screen that shows the device uuid and the app signature and holds switches backed by
 * AppSettings. initContent sets the layout returned by checkUserState, then initViews fills each
 * row. Every checkbox starts from its current AppSettings value, and each row click is handled by
 * a separate listener class that is given this activity. openWebView is the shared entry point for
 * opening a URL in WebViewActivity.
 */
package com.fenvovan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvovan.AppApplication;
import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.fragments.AudioSettingFragment;

public class DebugActivity extends BaseActivity {

    protected void initViews() {
        findTextView(R.id.action_title).setText(R.string.debug_mode);
        findTextView(R.id.tv_uuid).setText(AppApplication.getInstance().getUuid());
        TextView shaTextView = findTextView(R.id.sign_info);
        shaTextView.setOnLongClickListener(new SignCopyListener(this));
        String signature = AppApplication.getInstance().getAppSignature();
        // One trailing newline, if present, is dropped for display, so "AB:CD\n" shows as "AB:CD".
        StringBuffer sha = new StringBuffer(signature);
        if (signature.endsWith("\n")) {
            sha.deleteCharAt(signature.length() - 1);
        }
        shaTextView.setText(sha.toString());

        findButton(R.id.btn_open_url).setOnClickListener(new DebugUrlClickListener(this));
        // The audio setting fragment is declared in the layout, so it is looked up by id, and it
        // starts hidden.
        audioSettingFragment = (AudioSettingFragment) getSupportFragmentManager().findFragmentById(R.id.fg_sing_setting);
        audioSettingFragment.setViewVisibility(View.GONE);

        findViewById(R.id.ll_setting_audio).setOnClickListener(new DebugVisibilityToggle(this));
        findCheckBox(R.id.cb_use_original).setChecked(AppSettings.getInstance().isSingMode());
        findViewById(R.id.ll_use_original_mode).setOnClickListener(new DebugUseOriginalListener(this));

        findCheckBox(R.id.cb_use_aac).setChecked(AppSettings.getInstance().isEnableAac());
        findViewById(R.id.layout_use_aac).setOnClickListener(new DebugAacToggleListener(this));

        findCheckBox(R.id.cb_show_rtt_statistics).setChecked(AppSettings.getInstance().isKtvSendStatistics());
        findViewById(R.id.ll_show_rtt_statistics).setOnClickListener(new DebugRttToggleListener(this));

        findViewById(R.id.ll_test_web_interface).setOnClickListener(new DebugTestPageClickListener(this));
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(checkUserState());
        initViews();
    }

    /**
     * jsMode is passed as ACTION_WEBVIEW_FILTER, and the back type is fixed at 1.
     */
    public void openWebView(String title, String url, boolean jsMode) {
        Intent intent = new Intent(getActivityContext(), WebViewActivity.class);
        intent.putExtra("ACTION_WEBVIEW_URL", url);
        intent.putExtra("ACTION_WEBVIEW_TITLE", title);
        intent.putExtra("ACTION_WEBVIEW_BACK_TYPE", 1);
        intent.putExtra("ACTION_WEBVIEW_FILTER", jsMode);
        startActivity(intent);
    }

    /**
     * Only returns the layout id used by initContent.
     */
    public int checkUserState() {
        return R.layout.activity_debug;
    }

    AudioSettingFragment audioSettingFragment = null;
}
