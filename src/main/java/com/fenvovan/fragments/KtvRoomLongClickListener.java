/*
 * Handles a long press on a KTV room view by cancelling the application's update check. The result
 * of cancelUpdateCheck tells Android whether the long press was consumed.
 */
package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.AppApplication;

class KtvRoomLongClickListener implements View.OnLongClickListener {

    KtvRoomLongClickListener(TabbedKtvRoomListFragment fragment) {
        this.fragment = fragment;
    }

    final TabbedKtvRoomListFragment fragment;

    @Override
    public boolean onLongClick(View v) {
        return AppApplication.getInstance().cancelUpdateCheck();
    }
}
