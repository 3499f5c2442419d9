/*
 * Wraps a PCMPlayer as a Callback whose accept ignores its value and runs release().
 */
package com.obtalin.audio;

import com.fenvovan.widget.Callback;

class ReleaseCallback implements Callback<Long> {
    final PCMPlayer player;

    ReleaseCallback(PCMPlayer player) {
        this.player = player;
    }

    @Override
    public void accept(Long aLong) {
        player.release();
    }
}
