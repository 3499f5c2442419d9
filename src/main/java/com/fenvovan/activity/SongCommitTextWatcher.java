/*
 * Updates the description counter on each text change, showing the current length over
 * MAX_DESC_LENGTH; the other two watcher callbacks are empty.
 */
package com.fenvovan.activity;

import android.text.Editable;
import android.text.TextWatcher;

class SongCommitTextWatcher implements TextWatcher {
    final SongCommitActivity activity;

    SongCommitTextWatcher(SongCommitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Length comes from descEdit, not s; e.g. 30 characters show "30/" then the maximum.
        int length = this.activity.descEdit.getText().length();
        this.activity.limitTipsText.setText(String.format("%d/%d", Integer.valueOf(length), Integer.valueOf(SongCommitActivity.MAX_DESC_LENGTH)));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
