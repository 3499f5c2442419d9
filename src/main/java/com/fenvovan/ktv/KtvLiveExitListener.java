/*
 * Acts on the exit dialog's choice for the live activity; values other than 1 and 2 are ignored,
 * and only the background path sets UiUtils.enabled.
 */
package com.fenvovan.ktv;

import com.fenvovan.dialog.KtvExitDialog;
import com.fenvovan.util.UiUtils;

class KtvLiveExitListener implements KtvExitDialog.ExitChoiceListener {

    final KtvLiveActivity activity;
    KtvLiveExitListener(KtvLiveActivity activity) {
        this.activity = activity;
    }

    // 1: 結束頁面, 2: 移到背景
    @Override
    public void onExitChoice(int which) {
        if (which == 1) {
            activity.finish();
        } else if (which == 2) {
            activity.moveTaskToBack(true);
            UiUtils.enabled = true;
        }
    }
}
