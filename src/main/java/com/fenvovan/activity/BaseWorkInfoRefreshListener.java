/*
 * Pull-to-refresh listener: pulling down reloads from page 0, pulling up loads the page stored on
 * the activity.
 */
package com.fenvovan.activity;

import android.widget.ListView;

import com.fenvovan.component.pulltorefresh.PullToRefreshBase;

class BaseWorkInfoRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final BaseWorkInfoActivity activity;

    BaseWorkInfoRefreshListener(BaseWorkInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        this.activity.requestPage(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With an empty adapter there is nothing to extend, so the refresh indicator is stopped
        // instead of sending a request.
        if (this.activity.adapter.getItemCount() == 0) {
            this.activity.refreshLayout.onRefreshComplete();
        } else {
            this.activity.requestPage(this.activity.page);
        }
    }
}
