/*
 * Callbacks SearchUserPresenterImpl uses to install its adapter, show or end loading, show the
 * empty state, reset the list and switch the pull mode.
 */
package com.fenvovan.controller;

import android.support.v7.widget.RecyclerView;

import com.fenvovan.component.pulltorefresh.PullToRefreshBase;
import com.utils.ValueCallback;

public interface SearchUserView extends ValueCallback<MaterialPresenter> {
	void setAdapter(RecyclerView.Adapter adapter);

	void showLoading();

	void finishLoading();

	void empty();

	void hideLoading();

	void resetList();

	void setMode(PullToRefreshBase.Mode pullDownToRefresh);
}
