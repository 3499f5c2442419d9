/*
 * Retry handler for the tip button. When no request is in flight, it sets the owner's requesting
 * flag, shows the loading layout and asks for the family data again; taps while the flag is set
 * are ignored.
 */
package com.fenvovan.controller;

import android.view.View;

import com.fenvovan.family.views.TipContentView;

class TipButtonClickListener implements TipContentView.OnTipButtonClickListener {
    final UserInfoController owner;

    TipButtonClickListener(UserInfoController owner) {
        this.owner = owner;
    }

    @Override
    public void onTipButtonClick(View view) {
        if (owner.requesting) {
            return;
        }

        owner.requesting = true;
        owner.loadingLayout.showLoading();
        owner.requestFamily();
    }
}
