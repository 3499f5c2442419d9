package com.fenvovan.activity;

import com.fenvovan.dialog.SongHelpDialog;

class SongHelpDismissListener implements SongHelpDialog.HelpDismissListener {
    final LyricMarketActivity activity;

    SongHelpDismissListener(LyricMarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        // Dismissing the help dialog shows the help tip with argument 0.
        activity.showHelpTip(0);
    }
}
