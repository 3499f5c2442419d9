/*
 * Runnable holding a fixed index that, when run, passes it to the view's setCurrentPitch.
 */
package com.fenvovan.songlyric;

class PitchUpdateTask implements Runnable {
    final int  index;
    final LyricPitchView2 view;

    PitchUpdateTask(LyricPitchView2 view, int index) {
        this.view = view;
        this.index = index;
    }

    @Override
    public void run() {
        this.view.setCurrentPitch(this.index);
    }
}
