/*
 * Task that logs a debug line, then syncs the turn number for the room id the controller last
 * stored in requestedRoomId.
 */
package com.fenvovan.ktv;

import com.utils.AppLog;

class JoinRoomRunnable implements Runnable {
    //引用KtvQueueController
    final KtvQueueController controller;

    JoinRoomRunnable(KtvQueueController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        AppLog.debug("KtvProtoController", "doSomethingIMJoinRoom");
        controller.syncTurnNumber(controller.requestedRoomId);
    }
}
