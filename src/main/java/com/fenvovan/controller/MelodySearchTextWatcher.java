/*
 * Text watcher that reports each text change to the owner's updateSearchState; the before and
 * after callbacks do nothing.
 */
package com.fenvovan.controller;

import android.text.Editable;
import android.text.TextWatcher;

class MelodySearchTextWatcher implements TextWatcher {
    final MelodySearchController owner;

    MelodySearchTextWatcher(MelodySearchController owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Passes false as the second argument on every change.
        owner.updateSearchState(charSequence, false);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
