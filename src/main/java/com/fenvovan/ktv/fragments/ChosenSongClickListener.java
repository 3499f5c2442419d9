/*
 * Reacts to an item click from the tab song list adapter by asking the chosen-song dialog fragment
 * to hide the keyboard for its input view.
 */
package com.fenvovan.ktv.fragments;

import android.view.View;

import com.fenvovan.adapter.TabSongListAdapter;

class ChosenSongClickListener implements TabSongListAdapter.ItemClickListener {
    final ChosenSongDialogFragment fragment;

    ChosenSongClickListener(ChosenSongDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.hideKeyboard(fragment.inputView);
    }
}
