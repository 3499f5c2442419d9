/*
 * Keeps the description counter current: on every text change it shows the field's length against
 * maxDescLength; the before and after callbacks do nothing.
 */
package com.fenvovan.activity;

import android.text.Editable;
import android.text.TextWatcher;

class ShareTextWatcher implements TextWatcher {
    final ShareActivity activity;

    ShareTextWatcher(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads descEdit's length instead of s; five characters show "5/" followed by the maximum.
        int length = this.activity.descEdit.getText().length();
        this.activity.limitTipsView.setText(String.format("%d/%d", Integer.valueOf(length), Integer.valueOf(ShareActivity.maxDescLength)));

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
