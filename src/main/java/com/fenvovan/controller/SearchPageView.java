/*
 * View contract for a search page. It receives an ExpendPresenter through ValueCallback and offers
 * input, loading-indicator and keyword operations.
 */
package com.fenvovan.controller;

import android.content.Context;

import com.utils.ValueCallback;

public interface SearchPageView extends ValueCallback<ExpendPresenter> {
    Context getContext();

    void clearInput();

    void showLoading();

    void hideLoading();

    void setSearchText(CharSequence sequence);

    String getKeyword();
}
