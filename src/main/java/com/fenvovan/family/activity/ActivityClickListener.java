/*
 * Forwards each click to the activity's onHeaderReady, passing the clicked view along.
 */
package com.fenvovan.family.activity;

import android.view.View;

/**
 * 把点击交给 VPBaseActivity 处理
 */
class ActivityClickListener implements View.OnClickListener {
    final VPBaseActivity activity;

    ActivityClickListener(VPBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onHeaderReady(v);
    }
}
