/*
 * Runnable that asks the work activity to hide the keyboard each time it runs.
 */
package com.fenvovan.activity;

class RefreshRunnable implements Runnable {
    final WorkNewActivity activity;

    RefreshRunnable(WorkNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideKeyboard();
    }
}
