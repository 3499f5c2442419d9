/*
 * Defers a call to controller.sendVoiceNow with the type, array and length captured at
 * construction; the array is held by reference, so later changes to it are what gets sent.
 */
package com.fenvovan.ktv;

class ProtoDispatchTask implements Runnable {

    final KtvQueueController controller;
    final int msgType;
    final byte[] data;
    final int length;
    ProtoDispatchTask(KtvQueueController controller, int msgType, byte[] data, int length) {
        this.controller = controller;
        this.msgType = msgType;
        this.data = data;
        this.length = length;
    }

    @Override
    public void run() {
        controller.sendVoiceNow(msgType, data, length);
    }
}
