/*
 * Click handler that asks the activity hosting a GiftGivingDialog to open its recharge page, doing
 * nothing when the dialog is detached or its activity is not a BaseActivity.
 */
package com.fenvovan.dialog;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.fenvovan.activity.BaseActivity;

class BaseActivityClickListener implements View.OnClickListener {

    final GiftGivingDialog dialog;

    BaseActivityClickListener(GiftGivingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = dialog.getActivity();
        if (null != activity && activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.showRechargePage();
        }
    }
}
