/*
 * Runs the activity's search when the keyboard's search action is pressed and reports the action
 * as handled. Any other action returns false, so the default handling still runs.
 */
package com.fenvovan.family.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final BaseSearchActivity activity;

    SearchEditorActionListener(BaseSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.searchSubmit();
            return true;
        }
        return false;
    }
}
