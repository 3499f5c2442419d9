/*
 * Handles the button on the search tip view by asking the presenter to refresh the search. Two
 * guards are checked in order: with no network it shows a network-error toast, and with an empty
 * search box it shows a must-not-be-empty toast.
 */
package com.fenvovan.activity;

import android.text.TextUtils;
import android.view.View;

import com.fenvovan.R;
import com.fenvovan.util.NetworkUtils;
import com.fenvovan.family.views.TipContentView;
import com.fenvovan.util.ToastUtil;

class SearchTipButtonListener implements TipContentView.OnTipButtonClickListener {

    final SearchNewActivity activity;

    SearchTipButtonListener(SearchNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTipButtonClick(View button) {
        if (!NetworkUtils.isNetworkAvailable(button.getContext())) {
            ToastUtil.showShort(R.string.net_error);
        } else {
            String query = activity.edit_search.getText().toString();
            if (TextUtils.isEmpty(query)) {
                ToastUtil.showShort(R.string.search_words_not_null);
            } else if (activity.presenter != null) {
                activity.presenter.refresh();
            }
        }
    }
}
