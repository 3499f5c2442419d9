/*
 * Bottom help entry of the singing screen; it shares its target, openFeedback, with
 * SingSongHelpClickListener.
 */
package com.fenvovan.activity;

import android.view.View;

class SingSongBottomHelpClickListener implements View.OnClickListener {
    /**
     * Held for the listener's whole lifetime.
     */
    final SingSongActivity activity;


    SingSongBottomHelpClickListener(SingSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Any click on this view opens feedback.
        activity.openFeedback();
    }

}
