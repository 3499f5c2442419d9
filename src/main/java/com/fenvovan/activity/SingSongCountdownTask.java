/*
 * Steps the countdown before singing. Each run moves the ready image from 3s to 2s to 1s, shows
 * it, and posts readyCountdown again after 1000 ms.
 */
package com.fenvovan.activity;

import com.fenvovan.R;

class SingSongCountdownTask implements Runnable {
    final SingSongActivity activity;

    SingSongCountdownTask(SingSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean over = false;
        if (activity.readyImageRes == R.drawable.sing_ready_3s) {
            activity.readyImageRes = R.drawable.sing_ready_2s;
        } else if (activity.readyImageRes == R.drawable.sing_ready_2s) {
            activity.readyImageRes = R.drawable.sing_ready_1s;
        } else if (activity.readyImageRes == R.drawable.sing_ready_1s) {
            // After the 1s image, the field is reset to 3s for the next countdown, and
            // onCountdownFinished runs without rescheduling.
            activity.readyImageRes = R.drawable.sing_ready_3s;
            over = true;
        }
        // If readyImageRes holds none of the three images, it is shown unchanged and rescheduled.
        if (over) {
            activity.onCountdownFinished();
        } else {
            activity.readyTimeImage.setImageResource(activity.readyImageRes);
            activity.readyTimeImage.postDelayed(activity.readyCountdown, 1000);
        }
    }
}
