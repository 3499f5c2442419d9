/*
 * Click handler that dismisses the double simple dialog fragment it was built with.
 */
package com.fenvovan.fragments;

import android.view.View;

class DoubleDialogDismissListener implements View.OnClickListener {
    final DoubleSimpleDialogFragment fragment;

    DoubleDialogDismissListener(DoubleSimpleDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss();
    }
}
