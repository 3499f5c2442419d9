/*
 * Editor-action listener for the search field. The keyboard's search action calls checkUserState
 * on SearchNewActivity and returns true to consume the event. Any other action returns false, so
 * default handling continues.
 */
package com.fenvovan.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final SearchNewActivity activity;

    SearchEditorActionListener(SearchNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.checkUserState();
            return true;
        }
        return false;
    }
}
