/*
 * A long press returns whatever cancelling the application's update check reports, so that result
 * decides whether the press counts as consumed.
 */
package com.fenvovan.controller;

import android.view.View;

import com.fenvovan.AppApplication;

class GuestLongClickListener implements View.OnLongClickListener {
    final SongTabController owner;

    GuestLongClickListener(SongTabController owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View view) {
        return AppApplication.getInstance().cancelUpdateCheck();
    }
}
