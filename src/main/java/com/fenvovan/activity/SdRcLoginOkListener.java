/*
 * Sets sdSelected to true before calling switchTab, so the tab switch reads the new value.
 */
package com.fenvovan.activity;

import android.view.View;

class SdRcLoginOkListener implements View.OnClickListener {
    final SdRcLoginActivity activity;
    SdRcLoginOkListener(SdRcLoginActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.sdSelected = true;
        this.activity.switchTab();
    }
}
