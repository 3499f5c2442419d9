/*
 * Retries joining the room the controller last requested, reading requestedRoomId when the task
 * runs rather than when it was built, then logs the retry.
 */
package com.fenvovan.ktv;

import com.utils.AppLog;

class RoomReconnectTask implements Runnable {

    final KtvQueueController controller;
    RoomReconnectTask(KtvQueueController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.joinRoom(controller.requestedRoomId);
        AppLog.error("KtvProtoController", "ROOM_IS_INITING reconnect");
    }
}
