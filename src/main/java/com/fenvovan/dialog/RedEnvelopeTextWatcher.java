/*
 * Number range watcher for a RedEnvelopesDialog input. On each text change, after the base class
 * runs, it parses the trimmed text. It shows the matching consumption in the dialog and then
 * refreshes the submit state.
 */
package com.fenvovan.dialog;

import android.widget.EditText;

import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.NumberRangeTextWatcher;

class RedEnvelopeTextWatcher extends NumberRangeTextWatcher {
    final RedEnvelopesDialog dialog;

    RedEnvelopeTextWatcher(RedEnvelopesDialog dialog, EditText view, int minValue, int maxValue) {
        super(view, minValue, maxValue);
        this.dialog = dialog;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // 0 is the fallback given to parseIntOr for text it cannot read as a number.
        int score = CommonUtils.parseIntOr(s.toString().trim(), 0);
        dialog.showConsume(score);
        dialog.updateSubmitState();
    }
}
