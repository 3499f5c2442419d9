/*
 * Click handler on the report dialog that first calls reportSong() on the presenter and then
 * dismisses the dialog, allowing state loss.
 */
package com.fenvovan.controller;

import android.view.View;

class DialogCancelClickListener implements View.OnClickListener {

    final SongDetailPresenter fragment;

    DialogCancelClickListener(SongDetailPresenter fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.reportSong();
        fragment.reportDialog.dismissAllowingStateLoss();
    }

}
