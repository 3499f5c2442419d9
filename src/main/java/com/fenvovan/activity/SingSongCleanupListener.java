/*
 * Runs when the camera recorder finishes a file and marks the player idle. If pendingAction is 3
 * it finishes the recording; otherwise it deletes the file at that path and the same path with
 * .jpg added.
 */
package com.fenvovan.activity;

import com.obtalin.video.CameraVideoRecorder;

import java.io.File;

class SingSongCleanupListener implements CameraVideoRecorder.OnFinishListener {
    final SingSongActivity activity;

    SingSongCleanupListener(SingSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish(String path) {
        activity.isPlayerIdle = true;
        if (activity.pendingAction == 3) {
            activity.finishRecording();
        } else {
            File fw = new File(path);
            // The boolean results of both deletes are ignored, so a missing file is simply
            // skipped.
            fw.delete();
            File file = new File(path + ".jpg");
            file.delete();
        }
    }
}
