/*
 * View contract for room search: receives the adapter and toggles the empty, loading and
 * search-results states.
 */
package com.fenvovan.ktv.presenter;

import android.support.v7.widget.RecyclerView;

import com.utils.ValueCallback;

public interface RoomSearchView extends ValueCallback<RoomSearchPresenter> {
    void setAdapter(RecyclerView.Adapter adapter);

    void setEmptyVisible(boolean visible);

    void setLoadingVisible(boolean show);

    void setSearchResultsShown(boolean shown);
}
