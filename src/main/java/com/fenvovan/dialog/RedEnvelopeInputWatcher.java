/*
 * Number range watcher for a RedEnvelopesDialog input. After the base class handles each text
 * change, it asks the dialog to refresh the state of its submit control.
 */
package com.fenvovan.dialog;

import android.widget.EditText;

import com.fenvovan.util.NumberRangeTextWatcher;

class RedEnvelopeInputWatcher extends NumberRangeTextWatcher {
    final RedEnvelopesDialog dialog;

    RedEnvelopeInputWatcher(RedEnvelopesDialog dialog, EditText view, int minValue, int maxValue) {
        super(view, minValue, maxValue);
        this.dialog = dialog;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        dialog.updateSubmitState();
    }
}
