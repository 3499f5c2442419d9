/*
 * Click handler that asks SongApi to stop following the owner's user and then closes the cancel
 * dialog. Exceptions from either step are swallowed, and one from cancelFocus leaves the dialog
 * open.
 */
package com.fenvovan.controller;

import android.view.View;

import com.fenvovan.api.SongApi;

class UnfollowClickListener implements View.OnClickListener {

    final UserInfoController owner;

    UnfollowClickListener(UserInfoController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        try {
            SongApi api = SongApi.getInstance();
            api.cancelFocus(owner.userId);
            owner.cancelDialog.dismissAllowingStateLoss();
        } catch (Exception e) {
        }
    }
}
