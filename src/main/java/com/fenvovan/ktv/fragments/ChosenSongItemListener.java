/*
 * Sends every tap on an item in the chosen-song list to the dialog fragment, which hides the
 * keyboard opened for its input view.
 */
package com.fenvovan.ktv.fragments;

import android.view.View;

import com.fenvovan.widget.ItemClickListener;

class ChosenSongItemListener implements ItemClickListener {

    final ChosenSongDialogFragment fragment;

    ChosenSongItemListener(ChosenSongDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View v, int position) {
        fragment.hideKeyboard(fragment.inputView);
    }

    @Override
    public boolean onItemLongClick(View v, int position) {
        // Returning false leaves long presses unhandled.
        return false;
    }

}
