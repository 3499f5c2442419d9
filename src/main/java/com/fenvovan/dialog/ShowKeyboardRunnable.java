/*
 * Runnable that, when run, asks the InputMethodManager of the stored context to show the soft
 * keyboard for the GiftGivingDialog's input field, with no flags.
 */
package com.fenvovan.dialog;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {
    final GiftGivingDialog dialog;
    final Context context;

    ShowKeyboardRunnable(GiftGivingDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void run() {
        InputMethodManager inputManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(dialog.inputEdit, 0);
    }
}
