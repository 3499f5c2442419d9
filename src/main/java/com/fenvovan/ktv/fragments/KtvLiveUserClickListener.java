/*
 * On click, asks the KTV manager to invite the current user, by their own uid, to be presenter.
 */
package com.fenvovan.ktv.fragments;

import android.view.View;

import com.fenvovan.api.UserInfoManager;

class KtvLiveUserClickListener implements View.OnClickListener {

    final KtvLiveFragment fragment;

    KtvLiveUserClickListener(KtvLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.ktvManager.invitePresenter(UserInfoManager.getInstance().getMyUid());
    }

}
