/*
 * View side of the material list: the presenter calls it for the empty, failure, loading and
 * refresh states, pull mode, the adapter, and the recycler view and activity state.
 */
package com.fenvovan.controller;

import android.support.v7.widget.RecyclerView;

import com.fenvovan.component.pulltorefresh.PullToRefreshBase;
import com.utils.ValueCallback;

public interface FodderListView extends ValueCallback<FodderPresenter>{
	boolean isActive();

	void empty();

	void stopLoading();

	void finishRefresh();

	RecyclerView getRecyclerView();

	void setAdapter(RecyclerView.Adapter adapter);

	void setMode(PullToRefreshBase.Mode mode);

	void showFailure();
}
