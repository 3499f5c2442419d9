/*
 * Click handler that closes the given ShareDialogFragment with dismissAllowingStateLoss, which
 * does not throw after state is saved.
 */
package com.fenvovan.fragments;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final ShareDialogFragment fragment;

    DismissClickListener(ShareDialogFragment shareDialogFragment) {
        this.fragment = shareDialogFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissAllowingStateLoss();
    }
}
