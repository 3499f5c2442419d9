/*
 * Wraps the activity's filterArtists in a Runnable, so the filtering can be posted to a Handler
 * and cancelled there.
 */
package com.fenvovan.activity;

class ArtistListRunnable implements Runnable {
    final ArtistListActivity activity;

    ArtistListRunnable(ArtistListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.filterArtists();
    }
}
