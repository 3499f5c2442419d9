/*
 * When run, focuses the password dialog's input field and asks the input method manager to show
 * the soft keyboard for it, with no flags.
 */
package com.fenvovan.ktv.fragments;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class PasswordFocusRunnable implements Runnable {
    final KtvPasswordDialog dialog;

    PasswordFocusRunnable(KtvPasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.mPasswordInputView.requestFocus();
        InputMethodManager imm = (InputMethodManager) dialog.mPasswordInputView.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(dialog.mPasswordInputView, 0);
    }
}
