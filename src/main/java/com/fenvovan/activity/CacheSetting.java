/*
 * Settings screen with one switch for caching videos, read from and written to AppSettings.
 */
package com.fenvovan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.fenvovan.AppSettings;
import com.fenvovan.R;

public class CacheSetting extends BaseActivity implements View.OnClickListener {
    private CheckBox cacheCheckBox;

    private void initViews(){
        findTextView(R.id.action_title).setText(R.string.cache_setting);
        findViewById(R.id.cache_layout).setOnClickListener(this);
        cacheCheckBox = findCheckBox(R.id.cache_cb);
        // The checkbox starts from the saved setting.
        cacheCheckBox.setChecked(AppSettings.getInstance().isEnableCacheVideo());
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_cache_setting);
        initViews();
    }

    @Override
    public void onClick(View v) {
        // A tap anywhere on the row flips the checkbox and saves the new value at once. No confirm
        // step is needed.
        if (v.getId() == R.id.cache_layout){
            boolean isChecked = !cacheCheckBox.isChecked();
            cacheCheckBox.setChecked(isChecked);
            AppSettings.getInstance().setEnableCacheVideo(isChecked);
        }
    }
}
