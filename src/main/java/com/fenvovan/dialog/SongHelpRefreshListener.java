/*
 * List button on the closing page: redraws the SongHelpDialog, which shows the topic list because
 * currentIndex was already set to -2.
 */
package com.fenvovan.dialog;

import android.view.View;

class SongHelpRefreshListener implements View.OnClickListener {

    final SongHelpDialog dialog;

    SongHelpRefreshListener(SongHelpDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.updateContent();
    }
}
