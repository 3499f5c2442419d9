/*
 * Runnable that adds one to the controller's relogin count and logs in again with the controller's
 * stored uid and token.
 */
package com.obtalin.im;

class ReloginTask implements Runnable {
  final IMProtoControler controller;

  ReloginTask(IMProtoControler controller) {
    this.controller = controller;
  }

  @Override
  public void run() {
    controller.mReloginCount++;
    controller.login(controller.mUID, controller.mToken);
  }
}
