/*
 * Runnable that sets the activity's menuAnimating flag back to false when run.
 */
package com.fenvovan.activity;

class ResetFlagRunnable implements Runnable {
    final WorkNewActivity activity;

    ResetFlagRunnable(WorkNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.menuAnimating = false;
    }
}
