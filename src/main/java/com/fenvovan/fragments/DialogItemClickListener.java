/*
 * Forwards a row tap in the list dialog to the fragment's listener, along with the "position"
 * value from the bundle it was built with, and then closes the dialog.
 */
package com.fenvovan.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class DialogItemClickListener implements AdapterView.OnItemClickListener {
    final ListDialogFragment fragment;
    final Bundle args;

    DialogItemClickListener(ListDialogFragment enclosingObject, Bundle args) {
        this.fragment = enclosingObject;
        this.args = args;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.listener != null) {
            // The third argument comes from args, not from the tapped row; Bundle.getInt gives 0
            // when the key is missing.
            fragment.listener.onItemPicked(view, position, args.getInt("position"));
        }
        // Dismissal runs whether or not a listener is set, so any tap closes the dialog.
        fragment.dismiss();
    }
}
