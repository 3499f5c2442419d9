/*
 * Runnable held by ExoPlayerEngine as its stateTask; run only reads the engine's current listener.
 */
package com.fenvovan.audio;

class ExoEngineTask implements Runnable {
    final ExoPlayerEngine engine;

    ExoEngineTask(ExoPlayerEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        PlaybackListener listener = engine.listener;
    }
}
