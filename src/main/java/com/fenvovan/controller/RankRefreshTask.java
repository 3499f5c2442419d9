/*
 * Runnable holding one room-page request for KtvRoomListPresenter. run() logs the quantity, page
 * and type through the owner and then passes them to ApiClient.getAllRoomPage.
 */
package com.fenvovan.controller;

import com.fenvovan.api.ApiClient;

class RankRefreshTask implements Runnable {

    final KtvRoomListPresenter owner;
    final int qty;
    final int page;
    final int type;

    RankRefreshTask(KtvRoomListPresenter owner, int qty, int page, int type) {
        this.owner = owner;
        this.qty = qty;
        this.page = page;
        this.type = type;
    }

    @Override
    public void run() {
        owner.log("Refresh :  Qty" + qty + "  Page : " + page + "   Type: " + type);
        ApiClient.getInstance().getAllRoomPage(qty, page, type);
    }
}
