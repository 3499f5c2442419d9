package com.fenvovan.fragments;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Keeps the search box's hint and its clear button in step with the text: an empty box shows the
 * hint, any text shows the clear button.
 */
class SearchTextWatcher implements TextWatcher {
    final SearchFragment fragment;

    SearchTextWatcher(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        fragment.showHint(TextUtils.isEmpty(s));
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
