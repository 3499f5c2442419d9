package com.fenvovan.activity;

import com.fenvovan.widget.PairListener;

/**
 * Hands each pitch the recorder detects (the last and the new one, in Hz times 100) to both pitch
 * views, which score it against the song's notes.
 */
class SingSongCallbackListener implements PairListener<Integer, Integer> {
    final SingSongActivity activity;
    SingSongCallbackListener(SingSongActivity activity) {
        this.activity = activity;
    }
    @Override
    public void accept(Integer lastPitch, Integer pitch) {
        activity.pitchView.accept(lastPitch, pitch);
        activity.pitchView2.accept(lastPitch, pitch);
    }
}
