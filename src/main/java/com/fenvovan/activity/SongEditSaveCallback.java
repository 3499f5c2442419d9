/*
 * Completion callback for saving an edited recording: closes the loading dialog, copies the
 * current sound settings from AppSettings into recordData, logs two analytics events, saves the
 * record, deletes temp files and leaves the editor.
 */
package com.fenvovan.activity;

import com.fenvovan.AppSettings;
import com.fenvovan.api.AnalyticsTracker;
import com.fenvovan.widget.Callback;

class SongEditSaveCallback implements Callback<Long> {
    final SongEditActivity songEditActivity;

    SongEditSaveCallback(SongEditActivity activity) {
        this.songEditActivity = activity;
    }

    @Override
    public void accept(Long result) {
        if (this.songEditActivity.loadingDialog != null) {
            // dismissAllowingStateLoss lets the dialog close even after the activity's state has
            // been saved.
            this.songEditActivity.loadingDialog.dismissAllowingStateLoss();
            this.songEditActivity.loadingDialog = null;
        }

        // These fields are filled before saveRecord so the stored record carries them; the pitch
        // event also reads musicPitch after it is set.
        this.songEditActivity.recordData.reverbType = AppSettings.getInstance().getRecordReverType();
        this.songEditActivity.recordData.recordVolume = AppSettings.getInstance().getRecordVoiceVolume();
        this.songEditActivity.recordData.musicPitch = AppSettings.getInstance().getRecordMusicTone();
        this.songEditActivity.recordData.musicVolume = AppSettings.getInstance().getRecordMusicVolume();
        AnalyticsTracker.getInstance().sendEventWithLabelValue("錄音信息", "移動人聲", String.valueOf(this.songEditActivity.progressPercent), 1L);
        AnalyticsTracker.getInstance().sendEventWithLabelValue("錄音信息", "升降調", String.valueOf(this.songEditActivity.recordData.musicPitch), 1L);
        this.songEditActivity.saveRecord();
        this.songEditActivity.isSaved = true;
        this.songEditActivity.deleteTempFiles();
        this.songEditActivity.overButton.setEnabled(true);
        this.songEditActivity.exitEdit();
    }
}
