/*
 * Reloads the room list through the presenter of the handler's fragment when run. It does nothing
 * if that presenter is null.
 */
package com.fenvovan.fragments;

import com.fenvovan.controller.KtvRoomListPresenter;

class OwnerRefreshTask implements Runnable {

    final KtvRoomListRefreshHandler owner;

    OwnerRefreshTask(KtvRoomListRefreshHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        KtvRoomListPresenter pt = owner.fragment.presenter;
        if (pt != null) pt.reload();
    }
}
