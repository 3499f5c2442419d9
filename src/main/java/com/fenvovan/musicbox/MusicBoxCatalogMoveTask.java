/*
 * Runnable that opens the catalog picker in move mode for the songs selected in the play list. It
 * shows the picker through the host activity view under the move-to title.
 */
package com.fenvovan.musicbox;

import com.fenvovan.R;
import com.fenvovan.util.ActivityView;

class MusicBoxCatalogMoveTask implements Runnable {
    final MusicBoxPlayListFragment playListFragment;

    MusicBoxCatalogMoveTask(MusicBoxPlayListFragment fragment) {
        this.playListFragment = fragment;
    }

    public void run() {
        ActivityView view = this.playListFragment.getActivityView();
        // When getActivityView returns null, no picker is shown.
        if (view != null) {
            view.showFragment(MusicBoxCatalogFragment.newMoveInstance(this.playListFragment.catalog, this.playListFragment.joinSelectedIds()), this.playListFragment.getString(R.string.music_box_catalog_move_to));
        }
    }
}
