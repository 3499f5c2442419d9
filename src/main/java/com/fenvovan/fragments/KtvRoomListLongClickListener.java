/*
 * Handles a long click on a room list view by calling the application's cancelUpdateCheck and
 * returning its result as whether the click was consumed.
 */
package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.AppApplication;

class KtvRoomListLongClickListener implements View.OnLongClickListener {
    final KtvRoomListFragment fragment;

    KtvRoomListLongClickListener(KtvRoomListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        return AppApplication.getInstance().cancelUpdateCheck();
    }
}
