package com.fenvovan.controller;

import android.support.v7.widget.RecyclerView;

import com.utils.ValueCallback;

/**
 * View contract for the blacklist screen, typed on BlackListPresenter through ValueCallback.
 */
public interface BlackListView extends ValueCallback<BlackListPresenter>{

    void setAdapter(RecyclerView.Adapter adapter);

    void showContent();

    void empty();

    void showError();

    void hideLoading();
}
