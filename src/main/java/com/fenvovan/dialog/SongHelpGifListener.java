/*
 * Re-see button handler: shows the current topic's GIF again in the SongHelpDialog, hiding the
 * text background.
 */
package com.fenvovan.dialog;

import android.view.View;

class SongHelpGifListener implements View.OnClickListener {

    final SongHelpDialog dialog;

    SongHelpGifListener(SongHelpDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.showGif(true);
    }
}
