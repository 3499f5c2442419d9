/*
 * Runnable that asks the fragment's data manager to remove the songs returned by joinSelectedIds
 * from the catalog identified by umsId.
 */
package com.fenvovan.musicbox;

class MusicBoxRefreshTask implements Runnable {
    final MusicBoxPlayListFragment playListFragment;

    MusicBoxRefreshTask(MusicBoxPlayListFragment fragment) {
        this.playListFragment = fragment;
    }

    public void run() {
        this.playListFragment.dataManager.removeSongs(this.playListFragment.catalog.umsId, this.playListFragment.joinSelectedIds());
    }
}
