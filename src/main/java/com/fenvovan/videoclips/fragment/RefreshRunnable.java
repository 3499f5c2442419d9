/*
 * Delayed task posted by PullRefreshHandler that calls the fragment's refresh, which resets paging
 * to page 0.
 */
package com.fenvovan.videoclips.fragment;

class RefreshRunnable implements Runnable {
    final PullRefreshHandler owner;

    RefreshRunnable(final PullRefreshHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.refresh();
    }
}
