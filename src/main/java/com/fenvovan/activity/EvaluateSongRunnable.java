/*
 * Runnable that moves the evaluate-song activity on by calling its playNext method.
 */
package com.fenvovan.activity;

class EvaluateSongRunnable implements Runnable {
    final EvaluateSongActivity activity;
    EvaluateSongRunnable(EvaluateSongActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.playNext();
    }
}
