package com.fenvovan.fragments;

/**
 * Reloads by recreating the data source of the handler's fragment.
 */
class ReloadRunnable implements Runnable {
    final DiscoverPtrHandler owner;

    ReloadRunnable(DiscoverPtrHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.createDataSource();
    }

}
