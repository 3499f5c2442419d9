/*
 * Runnable that restarts the presenter's photo display with its current photoList each time it
 * runs.
 */
package com.fenvovan.controller;

class SongInfoRefreshTask implements Runnable {

    final SongDetailPresenter fragment;


    SongInfoRefreshTask(SongDetailPresenter fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.playPhotos(fragment.photoList);
    }
}
