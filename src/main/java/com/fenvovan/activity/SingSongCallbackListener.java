package com.fenvovan.activity;

import com.fenvovan.widget.PairListener;

/**
 * Applies one pitch range to both pitch views, so they always show the same range.
 */
class SingSongCallbackListener implements PairListener<Integer, Integer> {
    final SingSongActivity activity;
    SingSongCallbackListener(SingSongActivity activity) {
        this.activity = activity;
    }
    @Override
    public void accept(Integer baseLow, Integer baseHigh) {
        activity.pitchView.setPitchRange(baseLow, baseHigh);
        activity.pitchView2.setPitchRange(baseLow, baseHigh);
    }
}
