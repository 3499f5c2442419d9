/*
 * Runnable that passes its stored message to the activity's workInfoController.performAction, and
 * does nothing if the controller is null when it runs.
 */
package com.fenvovan.activity;

class WorkActivityTaskRunner implements Runnable {
    final WorkActivity activity;
    final String message;
    WorkActivityTaskRunner(WorkActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }
    @Override
    public void run() {
        if (activity.workInfoController != null)
            activity.workInfoController.performAction(message);
    }
}
