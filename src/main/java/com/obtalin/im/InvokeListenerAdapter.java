/*
 * Bridges invoke callbacks into the app. Text messages and status updates are wrapped into
 * messages on the controller's handler, so they are handled on that handler's thread. Voice
 * packets and presenter voice data go straight to the KTV queue controller on the calling thread.
 */
package com.obtalin.im;

import com.fenvovan.ktv.KtvQueueController;
import com.fenvovan.ktv.live.LiveStatus;

class InvokeListenerAdapter implements ImInvokeListener {
  final IMProtoControler controller;

  InvokeListenerAdapter(IMProtoControler controller) {
    this.controller = controller;
  }

  @Override
  public void onInvoke(String message) {
    controller.mHandler.obtainMessage(IMProtoControler.HD_INVOKE_MESSAGE, 0, 0, message).sendToTarget();
  }

  @Override
  public void onKaraMessage(int status, int count, int timstamp, String message) {
    // Packs the four callback values into one LiveStatus, so they travel together as msg.obj.
    LiveStatus ls = new LiveStatus();
    ls.status = status;
    ls.count = count;
    ls.timestamp = timstamp;
    ls.message = message;
    controller.mHandler.obtainMessage(IMProtoControler.HD_INVOKE_KARA_MESSAGE, 0, 0, ls).sendToTarget();
  }

  @Override
  public void onKtvVoice(int direction, int uid, int queueNum, int sendCount, byte[] data) {
    KtvQueueController.peekInstance().onVoicePacket(direction, uid, queueNum, sendCount, data);
  }

  @Override
  public void onPresenterVoiceData(int uid, int timestamp, byte[] data) {
    KtvQueueController.peekInstance().forwardVoice(uid, timestamp, data);
  }
}
