/*
 * Text watcher that makes the song info editor re-run checkUserState on every edit, so its state
 * follows the field contents as the user types.
 */
package com.fenvovan.activity;

import android.text.Editable;
import android.text.TextWatcher;

class EditSongInfoTextWatcher implements TextWatcher {
    final EditSongInfoActivity editSongInfoActivity;

    EditSongInfoTextWatcher(EditSongInfoActivity activity) {
        this.editSongInfoActivity = activity;
    }

    /**
     * Only onTextChanged does work; the before and after callbacks are left empty.
     */
    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        this.editSongInfoActivity.checkUserState();
    }
}
