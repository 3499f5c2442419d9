/*
 * Rebinds the fragment's presenter view when user info updates arrive. An update is bound only if
 * it is for the current presenterId and carries non-null info; the fromServer flag is ignored.
 */
package com.fenvovan.ktv.fragments;

import com.fenvovan.api.UserInfoManager;
import com.fenvovan.model.UserInfo;

class KtvLiveUserInfoListener implements UserInfoManager.UserInfoListener {

    final KtvLiveFragment fragment;

    KtvLiveUserInfoListener(KtvLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUserInfoUpdated(int uid, UserInfo userInfo, boolean fromServer) {
        if (fragment.presenterId == uid && userInfo != null) {
            fragment.bindUserInfo(userInfo);
        }
    }

}
