/*
 * Runs when a record is saved: closes the loading dialog, copies the current reverb, volume and
 * pitch settings into recordData, logs two analytics events, persists the record, removes
 * temporary files and leaves the screen.
 */
package com.fenvovan.activity;

import com.fenvovan.AppSettings;
import com.fenvovan.api.AnalyticsTracker;
import com.fenvovan.widget.Callback;

class FragmentEditRecordSavedListener implements Callback<Long> {
    final FragmentEditActivity activity;

    FragmentEditRecordSavedListener(FragmentEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Long recordId) {
        if (this.activity.loadingDialog != null) {
            this.activity.loadingDialog.dismissAllowingStateLoss();
            this.activity.loadingDialog = null;
        }
        // Settings are copied before saveRecord so the persisted record carries the values held in
        // AppSettings at this moment.
        activity.recordData.reverbType = AppSettings.getInstance().getRecordReverType();
        activity.recordData.recordVolume = AppSettings.getInstance().getRecordVoiceVolume();
        activity.recordData.musicPitch = AppSettings.getInstance().getRecordMusicTone();
        activity.recordData.musicVolume = AppSettings.getInstance().getRecordMusicVolume();
        AnalyticsTracker.getInstance().sendEventWithLabelValue("\u9304\u97f3\u4fe1\u606f", "\u79fb\u52d5\u4eba\u8072", String.valueOf(this.activity.playPosition), 1L);
        AnalyticsTracker.getInstance().sendEventWithLabelValue("\u9304\u97f3\u4fe1\u606f", "\u5347\u964d\u8abf", String.valueOf(activity.recordData.musicPitch), 1L);
        activity.saveRecord();
        // isSaved is set before exitActivity runs, so the exit path sees the record as saved.
        activity.isSaved = true;
        activity.deleteTempFiles();
        this.activity.overButton.setEnabled(true);
        this.activity.exitActivity();
    }
}
