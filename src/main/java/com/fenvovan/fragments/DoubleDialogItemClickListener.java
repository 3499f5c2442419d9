/*
 * Handles a pick in the double simple dialog's list. It hides the mark on the row that was
 * selected before and shows it on the tapped row. It then passes the position and the "info"
 * parcelable to the fragment's listener and dismisses the dialog.
 */
package com.fenvovan.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.fenvovan.R;

class DoubleDialogItemClickListener implements AdapterView.OnItemClickListener {
    final DoubleSimpleDialogFragment fragment;

    DoubleDialogItemClickListener(DoubleSimpleDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle arguments = fragment.getArguments();
        // The parcelable stays null when the fragment has no arguments, and the listener receives
        // null.
        Parcelable parcelable = null;
        if (arguments != null) {
            parcelable = arguments.getParcelable("info");
        }
        // contentView is the mark view the adapter stored for the first selected row. It is null
        // if that row was never bound.
        if (fragment.contentView != null) {
            fragment.contentView.setVisibility(View.GONE);
        }
        view.findViewById(R.id.image).setVisibility(View.VISIBLE);
        if (fragment.listener != null) {
            fragment.listener.onItemClick(parent, view, position, parcelable);
        }
        fragment.dismissAllowingStateLoss();
    }
}
