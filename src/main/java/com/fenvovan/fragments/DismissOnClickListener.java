/*
 * Click handler that closes the discover fragment's tip dialog, allowing state loss. If there is
 * no tip dialog, the click is ignored.
 */
package com.fenvovan.fragments;

import android.view.View;

class DismissOnClickListener implements View.OnClickListener {
    final DiscoverFragment fragment;
    DismissOnClickListener(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View dialogAdapter) {
        if (fragment.tipDialog != null) {
            fragment.tipDialog.dismissAllowingStateLoss();
        }
    }
}
