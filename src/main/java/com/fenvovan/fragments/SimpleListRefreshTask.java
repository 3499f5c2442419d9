package com.fenvovan.fragments;

/**
 * Posted runnable that starts the holder's first load: with visible the list's own loading
 * placeholder shows it, otherwise the pull header does.
 */
class SimpleListRefreshTask implements Runnable {
    final SimpleListFragment.ListHolder holder;
    final SimpleListFragment fragment;
    final boolean visible;

    SimpleListRefreshTask(SimpleListFragment.ListHolder holder, SimpleListFragment fragment, boolean visible) {
        this.holder = holder;
        this.fragment = fragment;
        this.visible = visible;
    }

    @Override
    public void run() {
        if (visible) {
            holder.pager.refresh();
        } else {
            holder.refreshLayout.autoRefresh();
        }
    }
}
