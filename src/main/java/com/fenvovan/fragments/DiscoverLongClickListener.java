/*
 * Long-click listener for the discover screen that asks the application to cancel its update check
 * and returns that call's result as the consumed flag.
 */
package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.AppApplication;

class DiscoverLongClickListener implements View.OnLongClickListener {
    final DiscoverFragment fragment;

    DiscoverLongClickListener(DiscoverFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public boolean onLongClick(View v) {
        return AppApplication.getInstance().cancelUpdateCheck();
    }
}
