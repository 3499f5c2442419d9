/*
 * View contract a song list presenter drives: loading and refreshing indicators, adapter and data
 * delivery, page number, footer and content views, and whether the screen is still active.
 */
package com.fenvovan.controller;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.utils.ValueCallback;

import java.util.List;

/**
 * View contract for a song list, typed on SongListPresenter through ValueCallback.
 */
public interface SongListView extends ValueCallback<SongListPresenter>{

    void showLoading();

    View getContentView();

    Context getContext();

    <T> void showData(List<T> data);

    void setRefreshing(boolean refreshing);

    void setAdapter(RecyclerView.Adapter adapter);

    boolean isActive();

    void setPage(int page);

    View getFooterView();
}
