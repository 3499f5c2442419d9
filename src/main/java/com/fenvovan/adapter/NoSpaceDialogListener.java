package com.fenvovan.adapter;

import android.view.View;

/**
 * OK button of the "no free space" notice shown by startSinging: closes the notice.
 */
class NoSpaceDialogListener implements View.OnClickListener {
    final TabSongListAdapter adapter;

    NoSpaceDialogListener(TabSongListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.dismissDialog();
    }
}
