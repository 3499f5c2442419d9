/*
 * Counts calls and returns true from the fifth call onward, as long as those calls fall within
 * 3000 ms of the first one. Once that window has passed, the count starts again.
 */
package com.fenvovan.util;

import com.utils.AppLog;

public class LongClickCountTracker {
    private int clickCount;
    private long firstClickTime;
    private int threshold = 5;
    public boolean isLongClickTriggered() {
        if (firstClickTime == 0) {
            firstClickTime = System.currentTimeMillis();
        } else {
            // Past 3000 ms the count restarts at 1 on this call, but firstClickTime stays 0, so
            // the new window starts at the next call.
            if((System.currentTimeMillis() - firstClickTime) > 3000) {
                firstClickTime = 0L;
                clickCount = 0;
            }
        }

        AppLog.debugf("LongClickCountTracker", "count:%d | %d", clickCount, threshold);
        clickCount++;
        // With threshold 5, calls one to four return false, and the fifth and every later call in
        // the window return true.
        return clickCount >= threshold;
    }
}
