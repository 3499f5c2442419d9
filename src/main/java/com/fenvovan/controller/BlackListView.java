package com.fenvovan.controller;

import android.support.v7.widget.RecyclerView;

import com.utils.ValueCallback2;

/**
 * View contract for the blacklist screen, typed on BlackListPresenter through ValueCallback2.
 */
public interface BlackListView extends ValueCallback2<BlackListPresenter>{

    void setAdapter(RecyclerView.Adapter adapter);

    void showContent();

    void empty();

    void showError();

    void hideLoading();
}
