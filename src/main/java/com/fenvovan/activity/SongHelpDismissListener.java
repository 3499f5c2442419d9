package com.fenvovan.activity;

import com.fenvovan.dialog.SongHelpDialog;
import com.fenvovan.lyric.LyricMarketActivity;

class SongHelpDismissListener implements SongHelpDialog.HelpDismissListener {
    final LyricMarketActivity activity;

    SongHelpDismissListener(LyricMarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        // Dismissing the help dialog resets the record popup's colour to 0.
        activity.showRecordPopup(0);
    }
}
