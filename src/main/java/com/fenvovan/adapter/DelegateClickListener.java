/*
 * Click handler that only asks the owning TabSongListAdapter to dismiss its dialog; the clicked
 * view is ignored.
 */
package com.fenvovan.adapter;

import android.view.View;

class DelegateClickListener implements View.OnClickListener {

    final TabSongListAdapter owner;

    DelegateClickListener(TabSongListAdapter owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        owner.dismissDialog();
    }
}
