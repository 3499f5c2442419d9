package com.fenvovan.fragments;

/**
 * Posted runnable that shows or hides the holder's pager. The direction is fixed by visible when
 * the task is constructed.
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
            holder.pager.show();
        } else {
            holder.pager.hide();
        }
    }
}
