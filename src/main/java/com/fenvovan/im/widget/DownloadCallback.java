/*
 * Receives the result of an image download started by a ProgressImageView and writes it into that
 * view's message list. On success it stores the local file on the matching message, saves the
 * message, redraws the view and asks the media scanner to index the file. On failure it resets the
 * message so the download can be tried again.
 */
package com.fenvovan.im.widget;

import android.content.Intent;

import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.im.model.ChatInfo;
import com.fenvovan.im.utils.ChatMessageManager;
import com.fenvovan.util.DownloadTask;
import com.fenvovan.util.FileUriUtil;

import java.io.File;

class DownloadCallback implements DownloadTask.DownloadListener{

    final ProgressImageView owner;
    final File targetFile;

    DownloadCallback(ProgressImageView owner, File targetFile){
        this.owner = owner;
        this.targetFile = targetFile;
    }

    @Override
    public void onComplete(String url, String path) {
        owner.log("Download SuccessFul");
        // The second callback argument is compared with message content, so it must be the URL the
        // download started from. A null result means the owner's list has no such message, and
        // nothing else is done.
        final ChatInfo ci = owner.updateDownloadState(path, targetFile.getPath(), 3);
        if (ci != null){
            ChatMessageManager.peekInstance().updateMessage(ci);
            if (owner.activity != null){
                owner.bind(ci);
                owner.invalidate();
            }
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(FileUriUtil.getUriForFile(owner.getContext(), targetFile));
            ActivityStackManager.getInstance().getTopActivity().sendBroadcast(intent);
        }
    }

    @Override
    public void onProgress(String url, long current, long total) {}

    @Override
    public void onError(String url, int code, String sourceUrl, Exception e) {
        owner.log("Download Faiture");
        // State 2 is the one onClick treats as downloadable, so a later tap starts the download
        // again.
        owner.updateDownloadState(sourceUrl, null, 2);
        owner.invalidate();
    }
}
