/*
 * Intro page button that switches the SongHelpDialog to the topic list, index -2, and redraws its
 * content and buttons.
 */
package com.fenvovan.dialog;

import android.view.View;

class SongHelpStartListener implements View.OnClickListener {

    final SongHelpDialog dialog;

    SongHelpStartListener(SongHelpDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.currentIndex = -2;
        dialog.updateContent();
    }
}
