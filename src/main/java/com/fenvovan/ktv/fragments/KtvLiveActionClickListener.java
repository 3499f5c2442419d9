/*
 * On click, asks the live fragment's controller to give up the presenter role. While no controller
 * is set, the null check turns the click into a no-op.
 */
package com.fenvovan.ktv.fragments;

import android.view.View;

class KtvLiveActionClickListener implements View.OnClickListener {

    final KtvLiveFragment fragment;

    KtvLiveActionClickListener(KtvLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.ktvController != null) {
            fragment.ktvController.giveUpPresenter();
        }
    }

}
