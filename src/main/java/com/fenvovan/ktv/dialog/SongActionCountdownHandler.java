package com.fenvovan.ktv.dialog;

import android.os.Handler;
import android.os.Message;

/**
 * Ticks the tip's countdown once a second and closes the tip when it runs out. Skipping the turn
 * on timeout is left to the room screen's own turn timer.
 */
class SongActionCountdownHandler extends Handler {
    final SongActionTipDialog dialog;

    SongActionCountdownHandler(SongActionTipDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        if (dialog.dismissed) {
            return;
        }
        if (dialog.countdown < 0) {
            dialog.dismiss();
            return;
        }
        if (dialog.tipsView != null) {
            dialog.tipsView.setText(dialog.countdown + "s");
        }
        dialog.countdown--;
        sendEmptyMessageDelayed(0, 1000);
    }
}
