/*
 * Listens to one attachment download. On completion it stores the constructor's file path in the
 * message summary and hands the message to the chat message manager. Progress is ignored, and an
 * error is only logged when an exception comes with it.
 */
package com.obtalin.im;

import com.fenvovan.im.model.ItemInfo;
import com.fenvovan.im.utils.ChatMessageManager;
import com.fenvovan.util.DownloadTask;
import com.utils.AppLog;

import java.io.File;

class DownloadCallback implements DownloadTask.DownloadListener {
  final IMProtoControler controller;
  final File file;
  final ItemInfo model;

  DownloadCallback(IMProtoControler controller, File file, ItemInfo itemInfo) {
    this.controller = controller;
    this.file = file;
    model = itemInfo;
  }

  @Override
  public void onProgress(String url, long current, long total) {

  }

  @Override
  public void onComplete(String url, String filePath) {
    AppLog.error("下载成功" + file.getPath());
    // The stored path comes from the file given at construction, not from the filePath argument
    // the download reports.
    model.summary = file.getPath();
    ChatMessageManager.getInstance().onMessageReceived(model);
  }

  @Override
  public void onError(String url, int err, String msg, Exception e) {
    if (null != e) {
      AppLog.error("下载失败" + err + "   " + e.toString());
    }
  }
}
