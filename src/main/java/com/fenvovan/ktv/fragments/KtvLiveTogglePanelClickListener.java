/*
 * On click, only dismisses the fragment's loading dialog; unlike the show-panel listener, it
 * leaves the loading indicator as it is.
 */
package com.fenvovan.ktv.fragments;

import android.view.View;

class KtvLiveTogglePanelClickListener implements View.OnClickListener {

    final KtvLiveFragment fragment;

    KtvLiveTogglePanelClickListener(KtvLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissLoadingDialog();
    }

}
