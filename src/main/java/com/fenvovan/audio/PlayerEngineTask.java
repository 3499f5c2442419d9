/*
 * Runnable held by PlayerEngineImpl as its stateTask; run only reads the engine's current
 * listener.
 */
package com.fenvovan.audio;

class PlayerEngineTask implements Runnable {
    final PlayerEngineImpl engine;

    PlayerEngineTask(PlayerEngineImpl engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        PlaybackListener listener = engine.listener;
    }
}
