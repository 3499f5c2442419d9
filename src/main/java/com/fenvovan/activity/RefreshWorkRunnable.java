/*
 * A Runnable whose only action is to ask the WorkActivity it holds to hide the keyboard.
 */
package com.fenvovan.activity;

class RefreshWorkRunnable implements Runnable {
    final WorkActivity activity;

    RefreshWorkRunnable(WorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideKeyboard();
    }
}
