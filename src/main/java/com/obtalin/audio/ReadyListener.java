/*
 * Counts completion callbacks for a MusicDecoder: the first sets finished and the second sets
 * finished2, and once both are set it reports 1 to the owner's progress listener. Any later
 * callback reports 1 again.
 */
package com.obtalin.audio;

import com.fenvovan.widget.Callback;

class ReadyListener implements Callback<Long> {
    final MusicDecoder owner;

    ReadyListener(MusicDecoder owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Long aLong) {
        if (!owner.finished) {
            owner.finished = true;
        } else if (!owner.finished2) {
            owner.finished2 = true;
        }
        if (owner.finished && owner.finished2 && owner.progressListener != null) {
            owner.progressListener.accept(1L);
        }
    }
}
