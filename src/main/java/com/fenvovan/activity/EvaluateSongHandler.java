/*
 * Runs a poll on message 16 that re-arms itself every 500 ms while the current evaluated item has
 * played less than 10 seconds past its start. Once that point is reached, or when there is no
 * current item, it makes the rating bar clickable, shows the evaluate prompt and shakes the bar.
 */
package com.fenvovan.activity;

import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.fenvovan.R;
import com.fenvovan.model.EvaluateInfo;
import com.fenvovan.util.CommonUtils;

class EvaluateSongHandler implements Handler.Callback {
    final EvaluateSongActivity activity;

    EvaluateSongHandler(EvaluateSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 16) {
            // Position is in seconds while startTime is divided by 1000 first; with startTime 8000
            // and pos 15 the gap is 7, so another poll is queued.
            int pos = activity.karaokeController.getPositionSeconds();
            EvaluateInfo info = activity.getCurrentInfo();
            // keep polling until at least 10 seconds have been played
            if (info != null
                    && pos - info.startTime / 1000 < 10) {
                Message nextPoll = activity.mHandler
                        .obtainMessage(16);
                // Dropping any queued 16 first keeps a single poll pending; nextPoll is not queued
                // yet, so it survives the removal.
                activity.mHandler.removeMessages(16);
                activity.mHandler.sendMessageDelayed(nextPoll, 500);
            } else {
                activity.ratingBar.setClickable(true);
                activity.evaluateDescView
                        .setText(R.string.come_to_evaluate_song);
                int im = CommonUtils
                        .dpToPx(activity.getActivityContext(), 10);
                TranslateAnimation panelIn = new TranslateAnimation(-im, im, 0,
                        0);
                // Gives five 50 ms passes between -10 dp and +10 dp (one run plus four reversed
                // repeats), then the bar returns to its own place.
                panelIn.setDuration(50);
                panelIn.setRepeatMode(Animation.REVERSE);
                panelIn.setRepeatCount(4);
                panelIn.setFillAfter(false);
                activity.ratingBar.startAnimation(panelIn);
            }
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
