/*
 * Collapses the clicked view's parent row in LocalSongAdapter, passing the adapter's expandedSong;
 * the cast requires that parent to be a View.
 */
package com.fenvovan.adapter;

import android.view.View;

class ParentClickListener implements View.OnClickListener {

    final LocalSongAdapter owner;

    ParentClickListener(LocalSongAdapter owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        owner.collapseItem((View) v.getParent(), owner.expandedSong);
    }
}
