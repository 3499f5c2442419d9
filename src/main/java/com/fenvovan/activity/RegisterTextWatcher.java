/*
 * Generic text watcher for the register form that calls checkInput on every change, so validation
 * follows each keystroke.
 */
package com.fenvovan.activity;

import android.text.Editable;
import android.text.TextWatcher;

class RegisterTextWatcher implements TextWatcher {
    final RegisterActivity registerActivity;

    RegisterTextWatcher(RegisterActivity activity) {
        this.registerActivity = activity;
    }

    /**
     * Only onTextChanged does work; the other two callbacks are left empty.
     */
    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        this.registerActivity.checkInput();
    }
}
