package com.fenvovan.fragments;

/**
 * Reloads the handler's fragment: the banners and both gift rankings.
 */
class ReloadRunnable implements Runnable {
    final DiscoverPtrHandler owner;

    ReloadRunnable(DiscoverPtrHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.loadGiftTopLists();
    }

}
