/*
 * On click, first sets the fragment's loading indicator visible, then dismisses its loading
 * dialog.
 */
package com.fenvovan.ktv.fragments;

import android.view.View;

class KtvLiveShowPanelClickListener implements View.OnClickListener {

    final KtvLiveFragment fragment;

    KtvLiveShowPanelClickListener(KtvLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.setLoadingVisible(true);
        fragment.dismissLoadingDialog();
    }

}
