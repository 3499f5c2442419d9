/*
 * Runs the fragment's loadLocalSongs off the main thread, passing the builder's text as it stands
 * when run starts.
 */
package com.fenvovan.fragments;

class LocalSongWriteThread extends Thread {
    final LocalSongFragment owner;
    final StringBuilder text;

    LocalSongWriteThread(LocalSongFragment owner, StringBuilder text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void run() {
        owner.loadLocalSongs(text.toString());
    }
}
