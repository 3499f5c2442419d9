/*
 * Turns record playback progress into milliseconds for the edit screen, and resets playback once
 * the recording's duration is reached.
 */
package com.fenvovan.activity;

import com.fenvovan.widget.PairConsumer;

class SongRecordListener implements PairConsumer<Integer, Integer> {

    final SongEditActivity activity;

    SongRecordListener(SongEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Integer a, Integer b) {
        // Treats a as a count in which sampleRate × 2 units make one second; with a = 88200 at
        // 44100 Hz this gives 1000 ms.
        int position = (int) (a * 1000.0F / activity.recordData.recordSampleRate / 2.0F / 1);
        activity.updateProgressUi(position, !activity.isSaving, !activity.isSaving, true);
        // recordDuration is compared in whole seconds, so position is divided by 1000 first.
        if (position / 1000 >= activity.recordData.recordDuration) {
            activity.resetPlayback();
        }
    }
}
