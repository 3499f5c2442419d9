package com.fenvovan.ktv.presenter;

import android.support.v7.widget.RecyclerView;

import com.utils.ValueCallback2;

public interface RoomSearchView extends ValueCallback2<RoomSearchPresenter> {
    void setAdapter(RecyclerView.Adapter adapter);

    void setEmptyVisible(boolean visible);

    void setLoadingVisible(boolean show);

    void setSearchResultsShown(boolean shown);
}
