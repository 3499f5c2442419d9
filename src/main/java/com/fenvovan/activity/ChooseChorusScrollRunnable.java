/*
 * Runnable that, when run, slides the activity's tabBorder horizontally so it starts at the given
 * button's left edge, as read at run time.
 */
package com.fenvovan.activity;

import android.widget.CompoundButton;

class ChooseChorusScrollRunnable implements Runnable {
    final ChooseChorusActivity activity;
    final CompoundButton button;

    ChooseChorusScrollRunnable(ChooseChorusActivity activity, CompoundButton button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void run() {
        // moves the tab border under the checked button
        activity.tabBorder.setTranslationX(button.getLeft());
    }
}
