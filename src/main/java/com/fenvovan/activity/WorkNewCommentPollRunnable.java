/*
 * Polls every second while a work plays, showing each comment whose showTime equals the current
 * playback second as barrage text. Setting the comment's flag keeps it from being shown twice.
 * Once a pass shows as many comments as the barrage view has columns, the next poll comes after
 * 1800 ms. When nothing plays it still reposts each second, but a null workInfoController ends the
 * chain.
 */
package com.fenvovan.activity;

import com.fenvovan.model.CommentInfo;

import java.util.List;

class WorkNewCommentPollRunnable implements Runnable {

    final WorkNewActivity activity;

    WorkNewCommentPollRunnable(WorkNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if ((activity.playerController != null) && (activity.playerController.isPlaying())) {
            if (activity.workInfoController == null)
                return;

            int size;
            List<CommentInfo> comments = activity.workInfoController.getCommentItems();
            if (comments != null) {
                size = comments.size();
                CommentInfo comment;
                final int cur = activity.playerController.getPositionSeconds();
                int count = 0;
                for (int i = 0; i < size; i++) {
                    comment = comments.get(i);
                    if (cur == comment.showTime && !comment.flag) {
                        activity.barrageView.addBarrage(comment.content);
                        comment.flag = true;
                        count++;
                        // With 3 columns and 5 comments due in the same second, 3 are shown now;
                        // the other two appear only if a later pass still reads that second.
                        if (count >= activity.barrageView.getColumn()) {
                            activity.mHandler.postDelayed(this, 1800);
                            return;
                        }
                    }
                }
            }
            activity.mHandler.postDelayed(this, 1000);
        }
        else {
            activity.mHandler.postDelayed(this, 1000);
        }
    }
}
