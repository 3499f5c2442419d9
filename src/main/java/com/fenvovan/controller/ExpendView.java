/*
 * Screen contract for the wallet list. The presenter pushes the adapter, the balances, the pull
 * mode and the loading, empty and error states through it, and the view receives the presenter via
 * ValueCallback.
 */
package com.fenvovan.controller;

import android.support.v7.widget.RecyclerView;

import com.fenvovan.component.pulltorefresh.PullToRefreshBase;
import com.utils.ValueCallback;

public interface ExpendView extends ValueCallback<ExpendPresenter> {
    void setAdapter(RecyclerView.Adapter adapter);

    void setMode(PullToRefreshBase.Mode mode);

    void updateBeans(int beans, int point);

    void setLoading(boolean value);

    void finishLoading();

    void empty();

    void showLoadError();

    void setLoadingVisible(boolean value);
}
