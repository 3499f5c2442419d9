/*
 * Runs on the activity's handler about once a second. While playback is on, it pushes comments
 * whose showTime equals the current play second into the barrage view, and it marks each one so it
 * appears only once.
 */
package com.fenvovan.activity;

import com.fenvovan.model.CommentInfo;

import java.util.List;

class CommentAutoPlayTask implements Runnable {
    final WorkActivity activity;

    CommentAutoPlayTask(WorkActivity activity) {
        this.activity = activity;
    }

    // Shows the not yet shown comments of the current play time as barrage, then reschedules itself
    @Override
    public void run() {
        int size;
        if (activity.playController != null && activity.playController.isPlaying()) {
            // Returning here makes no new post, so the loop stops until something posts this task
            // again.
            if (activity.workInfoController == null)
                return;
            List<CommentInfo> comments = activity.workInfoController.getCommentItems();
            if (comments != null) {
                size = comments.size();
                int count = 0, postTime = activity.playController.getPositionSeconds();
                for (int i = 0; i < size; ++i) {
                    CommentInfo c = comments.get(i);
                    // A comment qualifies only if its showTime equals the whole second now playing
                    // and its flag is unset; the flag stops it from repeating when two ticks land
                    // on the same second.
                    if (postTime == c.showTime && !c.flag) {
                        activity.barrageView.addBarrage(c.content);
                        c.flag = true;
                        ++count;
                        // Once this tick has added as many comments as the barrage has columns,
                        // the next run is put off to 1.8 s instead of 1 s.
                        if (count >= activity.barrageView.getColumn()) {
                            activity.mHandler.postDelayed(this, 1800L);
                            return;
                        }
                    }
                }
            }
            activity.mHandler.postDelayed(this, 1000L);
            return;
        }
        activity.mHandler.postDelayed(this, 1000L);
    }
}
