/*
 * Go-to-see handler on a topic page: shows the topic's GIF and turns the two buttons into Next,
 * which advances currentIndex, and Re-see, which reloads the GIF.
 */
package com.fenvovan.dialog;

import android.view.View;

import com.fenvovan.R;

class SongHelpGoToSeeListener implements View.OnClickListener {
    final SongHelpDialog dialog;

    SongHelpGoToSeeListener(SongHelpDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.showGif(true);
        dialog.setButtonVisibility(View.VISIBLE, View.VISIBLE);
        dialog.setButtonTexts(R.string.song_help_next, R.string.song_help_re_see);
        dialog.setButtonListeners(dialog.new NextIndexListener(), dialog.reSeeListener);
    }
}
