package com.obtalin.audio;

import com.fenvovan.widget.Callback;

/**
 * Default end callback installed by prepare(), which closes the input streams. With a completion
 * listener set, start() installs one that closes them too before calling the listener.
 */
class TickListener implements Callback<Long> {
    final Mp3Builder owner;

    TickListener(Mp3Builder owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Long aLong) {
        owner.closeStreams();
    }
}
