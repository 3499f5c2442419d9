/*
 * Click handler that closes the owner's cancel dialog and re-enables its attention button,
 * swallowing any exception thrown while doing so.
 */
package com.fenvovan.controller;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final UserInfoController owner;

    DismissClickListener(UserInfoController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        try {
            owner.cancelDialog.dismissAllowingStateLoss();
            owner.attentionButton.setEnabled(true);
        } catch (Exception e) {
        }
    }
}
