/*
 * Dismisses the warning dialog and finishes the host activity. It then leaves the room through the
 * controller, but only if a controller exists.
 */
package com.fenvovan.ktv.fragments;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
    final KtvLiveFragment outerFragment;

    ExitClickListener(KtvLiveFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public void onClick(View v) {
        outerFragment.warningDialog.dismissAllowingStateLoss();
        outerFragment.getActivity().finish();
        if (outerFragment.ktvController != null) {
            outerFragment.ktvController.exitRoom();
        }
    }
}
