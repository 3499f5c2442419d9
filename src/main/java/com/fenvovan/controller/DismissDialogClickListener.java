/*
 * Click handler that only closes the presenter's report dialog, without reporting, even after the
 * activity has saved its state.
 */
package com.fenvovan.controller;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {

    final SongDetailPresenter fragment;

    DismissDialogClickListener(SongDetailPresenter fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.reportDialog.dismissAllowingStateLoss();
    }
}
