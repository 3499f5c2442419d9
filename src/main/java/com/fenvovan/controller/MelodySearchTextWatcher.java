package com.fenvovan.controller;

import android.text.Editable;
import android.text.TextWatcher;

class MelodySearchTextWatcher implements TextWatcher {
    final MelodySearchController owner;

    MelodySearchTextWatcher(MelodySearchController owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Every text change calls updateSearchState with false; the before and after hooks do
        // nothing.
        owner.updateSearchState(charSequence, false);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
