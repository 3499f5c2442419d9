/*
 * Checks for a connect timeout: if the timeout is still running and connectState is still 1, it
 * moves the state to 3 and notifies the listener when one is set.
 */
package com.fenvovan.ktv;

class StateTransitionTask implements Runnable {

    final KtvQueueController controller;
    StateTransitionTask(KtvQueueController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.timeoutRunning && controller.connectState == 1) {
            controller.connectState = 3;
            if (controller.listener != null) {
                controller.listener.onConnectTimeout();
            }
        }
    }
}
