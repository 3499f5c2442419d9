/*
 * Handles the song action tip dialog. Confirming enables the camera, starts the song and seeks by
 * the audio level, unless a time value is already stored for the current seat. Cancelling shows a
 * score of 0.
 */
package com.fenvovan.ktv.fragments;

import android.text.TextUtils;
import android.view.View;

import com.fenvovan.ktv.dialog.SongActionTipDialog;
import com.fenvovan.util.CacheStore;
import com.fenvovan.util.RoomUtils;

class SongActionListener implements SongActionTipDialog.SongActionListener {
    final KtvLiveFragment outerFragment;

    SongActionListener(KtvLiveFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public void onAction(View v) {
        CacheStore store = CacheStore.getInstance(outerFragment.getActivity());
        String timeStr = store.getValue(RoomUtils.getSingActionUpTimeKey(outerFragment.getCurrentSeat()));
        // Any non-empty stored value for this seat stops the start entirely.
        if (!TextUtils.isEmpty(timeStr)) {
            return;
        }
        if (outerFragment.ktvController != null) {
            outerFragment.setCameraEnabled(true);
            outerFragment.ktvController.startSong();
            if (outerFragment.audioSettingFragment != null) {
                int pos = outerFragment.audioSettingFragment.getLevel();
                // The seek offset is ten times the audio setting level. For example, level 3 seeks
                // to 30.
                int seekPos = pos * 10;
                outerFragment.ktvController.seekTo(seekPos);
            }

        }
    }

    @Override
    public void onCancel(View v) {
        outerFragment.showScore(0);
    }
}
