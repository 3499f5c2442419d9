/*
 * Background job that makes sure a JPEG cover exists next to the song file and then uploads it. If
 * "<songPath>.jpg" is missing or empty, a frame is extracted from the song and compressed into it.
 * The image is sent as the "cover" field with a token-bearing request, and CoverUploadCallback
 * continues the flow.
 */
package com.fenvovan.service;

import android.graphics.Bitmap;

import com.fenvovan.AppConfig;
import com.fenvovan.im.utils.RequestParams;
import com.fenvovan.model.UploadDesc;
import com.fenvovan.util.FileUploader;
import com.utils.AppLog;
import com.utils.VideoPlayerHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

class CoverUploadTask implements Runnable {

    final UploadService service;
    final String songPath;
    final String coverPath;
    final UploadDesc uploadDesc;

    CoverUploadTask(UploadService service, String songPath, String coverPath, UploadDesc desc) {
        this.service = service;
        this.songPath = songPath;
        this.coverPath = coverPath;
        this.uploadDesc = desc;
    }

    @Override
    public void run() {
        // For example, songPath "/a/b.mp4" gives the image path "/a/b.mp4.jpg".
        String imagePath = songPath + ".jpg";
        File file = new File(imagePath);
        if (!file.exists() || file.length() <= 0L) {
            Bitmap bitmap = VideoPlayerHelper.extractFrame(songPath, -1L);
            try {
                FileOutputStream fos = new FileOutputStream(imagePath);
                try {
                    // JPEG quality is 90; the finally block closes the stream even if compress or
                    // flush throws.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
                bitmap.recycle();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            AppLog.error(UploadService.logTag, "generate new bitmap");
        }
        Map<String, String> params = RequestParams.buildParams(
                "song.uploadSongCover", "token",
                AppConfig.getInstance().tokenInfo.tokenValue);
        // file still points at imagePath, so either the existing image or the one just written is
        // uploaded.
        FileUploader uploader = new FileUploader("http://api.service.example/?param=",
                "cover", file, params, new CoverUploadCallback(this));
        uploader.upload();
    }
}
