/*
 * Runnable that starts the owner MusicDecoder's second decode thread, only when that thread exists
 * and decoded2 is set.
 */
package com.obtalin.audio;

class PlayStartTask implements Runnable {
    final MusicDecoder owner;

    PlayStartTask(MusicDecoder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if(owner.decodeThread2 != null && owner.decoded2) {
            owner.decodeThread2.start();
        }
    }
}
