/*
 * Runnable that clears its controller's searching flag and puts the stored hint text back into the
 * title.
 */
package com.fenvovan.singer;

class ResetHintTask implements Runnable {
    final SearchSongController owner;

    ResetHintTask(SearchSongController searchSongController) {
        this.owner = searchSongController;
    }

    @Override
    public void run() {
        owner.searching = false;
        owner.titleView.setText(owner.hintText);
    }
}
