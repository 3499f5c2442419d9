/*
 * Forwards a tap in the AttenDialogFragment list to that fragment's listener, along with the
 * Parcelable stored under "info" in its arguments, and then closes the dialog.
 */
package com.fenvovan.im.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

class AttenItemClickListener implements AdapterView.OnItemClickListener {
    final AttenDialogFragment dialogFragment;
    
    AttenItemClickListener(AttenDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
        Bundle arguments = dialogFragment.getArguments();
        // info stays null when the fragment has no arguments or no "info" entry, and the listener
        // is still called with that null.
        Parcelable info = null;
        if (arguments != null) {
            info = arguments.getParcelable("info");
        }
        
        if (dialogFragment.listener != null) {
            dialogFragment.listener.onItemClick(parent, view, position, info);
        }
        // The state-loss-tolerant dismiss lets the dialog close without an exception even if the
        // host state was already saved.
        dialogFragment.dismissAllowingStateLoss();
    }
}
