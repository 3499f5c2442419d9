package com.fenvovan.ktv.fragments;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Turns confirm on once the password is complete and off while it is not. During a lockout
 * countdown confirm stays off; the countdown turns it back on when it ends.
 */
class PasswordTextWatcher implements TextWatcher {
    final KtvPasswordDialog dialog;

    PasswordTextWatcher(KtvPasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (dialog.counting) {
            return;
        }
        dialog.setConfirmEnabled(dialog.mPasswordInputView.isFull());
    }
}
