/*
 * Click handler that clears the activity's sdSelected flag and then calls switchTab, so switchTab
 * already sees the flag false.
 */
package com.fenvovan.activity;

import android.view.View;

class SdRcLoginCancelListener implements View.OnClickListener {
    final SdRcLoginActivity activity;
    SdRcLoginCancelListener(SdRcLoginActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.sdSelected = false;
        this.activity.switchTab();
    }
}
