/*
 * Runnable that advances the live fragment's turn timer by calling tickTurnTimer.
 */
package com.fenvovan.ktv.fragments;

class DelayedTask implements Runnable {
    final KtvLiveFragment outerFragment;

    DelayedTask(KtvLiveFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public void run() {
        outerFragment.tickTurnTimer();
    }
}
