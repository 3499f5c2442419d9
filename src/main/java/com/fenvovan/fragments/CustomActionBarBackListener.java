/*
 * Handles a tap on the custom action bar's back control. If the bar's activity is a BaseActivity,
 * it finishes that activity unless interceptBack returns true to consume the back press.
 */
package com.fenvovan.fragments;

import android.app.Activity;
import android.view.View;

import com.fenvovan.activity.BaseActivity;

class CustomActionBarBackListener implements View.OnClickListener {


    final CustomActionBar actionBar;

    CustomActionBarBackListener(CustomActionBar actionBar) {
        this.actionBar = actionBar;
    }

    @Override
    public void onClick(View v) {
        Activity activity = actionBar.getActivity();
        // A null activity or one that is not a BaseActivity fails this check, so the click does
        // nothing.
        if (activity != null && activity instanceof BaseActivity) {
            if (!((BaseActivity) activity).interceptBack()) {
                activity.finish();
            }
        }
    }
}
