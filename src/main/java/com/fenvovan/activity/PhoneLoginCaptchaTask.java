/*
 * Shows the soft keyboard for the captcha field. As a Runnable, it can be posted to run later.
 */
package com.fenvovan.activity;

class PhoneLoginCaptchaTask implements Runnable {
    final PhoneLoginActivity activity;

    PhoneLoginCaptchaTask(PhoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showKeyboard(activity.mEtCaptcha);
    }
}
