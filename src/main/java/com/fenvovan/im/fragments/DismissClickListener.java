/*
 * Closes the AttenDialogFragment on click, using the plain dismiss rather than the
 * state-loss-tolerant one used after item taps.
 */
package com.fenvovan.im.fragments;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final AttenDialogFragment dialogFragment;
    
    DismissClickListener(AttenDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }
    
    @Override
    public void onClick(View v) {
        dialogFragment.dismiss();
    }
}
