/*
 * Retry button of a tip view. With a network connection it asks the presenter to load
 * contributions; without one it shows a network error toast.
 */
package com.fenvovan.family.activity;

import android.view.View;

import com.fenvovan.R;
import com.fenvovan.component.ultraptr.mvc.NetworkChecker;
import com.fenvovan.family.views.TipContentView;
import com.fenvovan.util.ToastUtil;

class FamilyTipClickListener implements TipContentView.OnTipButtonClickListener {
    final FamilyActivity activity;

    FamilyTipClickListener(FamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTipButtonClick(View view) {
        if (NetworkChecker.isNetworkAvailable(view.getContext())) {
            // When presenter is null nothing is loaded and no toast appears.
            if (activity.presenter != null) activity.presenter.loadContributions(0, 500);
        } else {
            ToastUtil.showShort(R.string.net_error);
        }
    }
}
