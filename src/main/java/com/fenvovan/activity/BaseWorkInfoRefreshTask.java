/*
 * Shows the refresh indicator first, then requests page 0, so a reload looks like a visible
 * pull-down refresh.
 */
package com.fenvovan.activity;

class BaseWorkInfoRefreshTask implements Runnable {
    final BaseWorkInfoActivity activity;

    BaseWorkInfoRefreshTask(BaseWorkInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.refreshLayout.setRefreshing();
        this.activity.requestPage(0);
    }
}
