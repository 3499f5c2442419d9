/*
 * Passes every click to the fragment's onRightActionClicked handler and does nothing else.
 */
package com.fenvovan.ktv.fragments;

import android.view.View;

class KtvIMClickListener implements View.OnClickListener {

    final KtvIMFragment fragment;

    KtvIMClickListener(KtvIMFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onRightActionClicked();
    }

}
