/*
 * Confirm handler of the commit dialog: it logs the record's finalMp3Path and the stored path,
 * passes both to uploadOrSave, then dismisses the dialog.
 */
package com.fenvovan.activity;

import android.view.View;

import com.utils.AppLog;

class SongCommitConfirmClick implements View.OnClickListener {
    final SongCommitActivity activity;
    final String path;
    final View view;

    SongCommitConfirmClick(SongCommitActivity activity, String path, View view) {
        this.activity = activity;
        this.path = path;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        String finalMp3Path = activity.recordData.finalMp3Path;
        AppLog.error("Chat", "Uri : " + finalMp3Path + "  " + path);
        // The view captured at construction is passed, not the clicked one.
        activity.uploadOrSave(this.view, finalMp3Path, path);
        activity.cancelDialog.dismissAllowingStateLoss();
    }
}
