/*
 * A Runnable that passes its stored text to performAction on WorkNewActivity's workInfoController,
 * and does nothing while that controller is null.
 */
package com.fenvovan.activity;

class WorkNewCommandRunnable implements Runnable {

    final WorkNewActivity activity;
    final String text;

    WorkNewCommandRunnable(WorkNewActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        if (activity.workInfoController != null) {
            activity.workInfoController.performAction(text);
        }
    }
}
