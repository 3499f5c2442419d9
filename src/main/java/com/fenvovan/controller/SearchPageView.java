package com.fenvovan.controller;

import android.content.Context;

import com.utils.ValueCallback2;

public interface SearchPageView extends ValueCallback2<ExpendPresenter> {
    Context getContext();

    void clearInput();

    void showLoading();

    void hideLoading();

    void setSearchText(CharSequence sequence);

    String getKeyword();
}
