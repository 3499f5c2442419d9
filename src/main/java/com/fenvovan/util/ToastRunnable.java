/*
 * Shows a toast on the UI thread after ToastUtil posts it from another thread. It cancels the
 * current toast, builds a new one and stores it in ToastUtil.toast so that a later toast can
 * cancel it. A gravity of 0 or less keeps the default position.
 */
package com.fenvovan.util;

import com.fenvovan.AppApplication;

final class ToastRunnable implements Runnable {
    final CharSequence text;
    final int duration;
    final int gravity;

    ToastRunnable(CharSequence text, int duration, int gravity) {
        this.text = text;
        this.duration = duration;
        this.gravity = gravity;
    }

    @Override
    public void run() {
        ToastUtil.dismiss();
        ToastUtil.toast = ToastUtil.makeToast(AppApplication.getInstance(), text, duration);
        if (gravity > 0) {
            ToastUtil.toast.setGravity(gravity, 0, 0);
        }
        ToastUtil.toast.show();
    }
}
