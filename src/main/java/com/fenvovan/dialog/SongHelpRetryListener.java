/*
 * Button on the topic list page that restarts browsing at index 1, the first topic after the
 * intro, and redraws the dialog.
 */
package com.fenvovan.dialog;

import android.view.View;

class SongHelpRetryListener implements View.OnClickListener {

    final SongHelpDialog dialog;

    SongHelpRetryListener(SongHelpDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.currentIndex = 1;
        dialog.updateContent();
    }
}
