/*
 * Handles a finished download. It records the file path in the message summary, asks the media
 * scanner to index the file through a broadcast, and then delivers the message to the chat
 * manager. On error the message is still delivered, with its summary left unchanged.
 */
package com.obtalin.im;

import android.content.Intent;
import android.net.Uri;

import com.fenvovan.AppApplication;
import com.fenvovan.im.model.ItemInfo;
import com.fenvovan.im.utils.ChatMessageManager;
import com.fenvovan.util.DownloadTask;
import com.fenvovan.util.FileUriUtil;

import java.io.File;

class MediaScanCallback implements DownloadTask.DownloadListener {
  final IMProtoControler controller;
  final ItemInfo model;
  final File file;

  MediaScanCallback(IMProtoControler controller, ItemInfo model, File file) {
    this.controller = controller;
    this.model = model;
    this.file = file;
  }

  @Override
  public void onProgress(String url, long current, long total) {

  }

  @Override
  public void onComplete(String url, String filePath) {
    model.summary = file.getPath();
    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    // The Uri is built from the application context and the constructor's file; the intent data
    // tells the scanner which file to scan.
    Uri uri = FileUriUtil.getUri(AppApplication.getInstance(), file);
    intent.setData(uri);
    AppApplication.getInstance().sendBroadcast(intent);

    ChatMessageManager.getInstance().onMessageReceived(model);
  }

  @Override
  public void onError(String url, int err, String msg, Exception e) {
    ChatMessageManager.getInstance().onMessageReceived(model);
  }
}
