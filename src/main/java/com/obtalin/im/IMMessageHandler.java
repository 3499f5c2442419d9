/*
 * Runs on the given Looper and routes the two invoke message codes to the matching controller
 * callbacks on that looper's thread; any other code is ignored.
 */
package com.obtalin.im;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenvovan.ktv.live.LiveStatus;

class IMMessageHandler extends Handler {
  final IMProtoControler controller;

  IMMessageHandler(IMProtoControler controler, Looper looper) {
    super(looper);
    this.controller = controler;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case IMProtoControler.HD_INVOKE_MESSAGE:
        controller.onInvokeMessage(msg.what, msg.arg1, msg.arg2, msg.obj);
        break;
      case IMProtoControler.HD_INVOKE_KARA_MESSAGE:
        // The cast relies on the sender putting a LiveStatus in obj for this code.
        controller.onInvokeKaraMessage((LiveStatus) msg.obj);
        break;
    }
  }
}
