/*
 * Forwards the keyboard's search action to the owner's performSearch with the current text and
 * reports it handled; any other action returns false so default handling continues.
 */
package com.fenvovan.controller;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionHandler implements TextView.OnEditorActionListener {
    final MelodySearchController owner;

    EditorActionHandler(MelodySearchController owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            owner.performSearch(textView.getText());
            return true;
        }
        return false;
    }
}
