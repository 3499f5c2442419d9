/*
 * Turns a voice-progress drag into a seek on the song edit screen. The new percent is stored and
 * the move is converted to milliseconds.
 */
package com.fenvovan.activity;

import com.fenvovan.widget.PairListener;
import com.utils.AppLog;

class VoiceProgressListener implements PairListener<Integer, Integer> {
    final SongEditActivity activity;

    VoiceProgressListener(SongEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Integer t1, Integer t2) {
        // Each percent step counts as 10 ms. Moving from 30 to 45 gives (45 - 30) * 1000 / 100 =
        // 150 ms, and a backward move gives a negative value.
        int timeDelta= (t2-t1)*1000/100;
        activity.progressPercent = t2;
        activity.seekAudio(timeDelta);
        AppLog.error("SongEditActivity" , "move voice progress=>"+t2+",move ms:"+timeDelta);
    }

}
