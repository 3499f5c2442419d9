/*
 * Applies a seek made on the lyric view to the whole recording session. The music player is tried
 * first. Only on success are the pitch views, the recorder, the video player and the lyric view
 * moved to the same time.
 */
package com.fenvovan.activity;

import com.fenvovan.R;
import com.fenvovan.songlyric.LyricView;
import com.fenvovan.util.ToastUtil;

class SingSongSeekListener implements LyricView.SeekListener {
    final SingSongActivity activity;

    SingSongSeekListener(SingSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void seekTo(int time) {
        // Seeks are ignored unless the record type is NORMAL and a recorder exists.
        if (activity.recordType == SingSongActivity.RecordType.NORMAL && activity.recorder != null) {
            // 录音有偏移时，减去开始时间
            if ((activity.recordData.recordModel & 4) > 0) {
                time -= activity.recordData.startTime;
            }
            int ret = activity.musicPlayer.seekTo(time);
            // A result of -1 shows the decoding toast, and any other negative value shows the
            // melody-time toast. In both cases setFlingOver ends the lyric fling, and nothing else
            // moves.
            if (ret < 0) {
                if (ret == -1) {
                    ToastUtil.showToast(R.string.decoding_music);
                } else {
                    ToastUtil.showToast(R.string.melody_time_not_enough);
                }
                activity.lyricView.setFlingOver();
            } else {
                if (activity.pitchView != null) {
                    activity.pitchView.seekTo(time);
                }
                if (activity.pitchView2 != null) {
                    activity.pitchView2.seekTo(time);
                }
                activity.recordDurationSec = time / 1000;
                activity.recorder.seekTo(time);
                if (activity.mtvPlayer != null) {
                    activity.mtvPlayer.seekTo(time);
                }
                activity.lyricView.setShowPrevious(false);
                String lyric = activity.lyricView.getCurrentLine();
                // When the current line is three U+25CF circles, the skip points are not shown.
                if (lyric != null && lyric.equals("\u25cf\u25cf\u25cf")) {
                    return;
                }
                activity.showSkipPoints();
            }
        }

    }
}
