/*
 * Applies user info updates only for the user the owner shows. A null result shows a failure
 * toast, unless it came from a restore or concerns another user. A non-null result is stored and
 * bound, onInitDone is called, and then the gift and title layouts are filled when their lists are
 * non-empty and the layouts exist.
 */
package com.fenvovan.controller;

import android.view.Gravity;

import com.fenvovan.R;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.model.UserInfo;
import com.fenvovan.util.ToastUtil;

class UserInfoLoadListener implements UserInfoManager.UserInfoListener {
    final UserInfoController owner;

    UserInfoLoadListener(UserInfoController owner) {
        this.owner = owner;
    }

    @Override
    public void onUserInfoUpdated(int userId, UserInfo userInfo, boolean restore) {
        if (userInfo == null) {
            if (!restore && owner.userId == userId) {
                ToastUtil.showShort(R.string.get_user_info_failed, Gravity.CENTER);
            }
            return;
        }

        // Updates that arrive when the owner's activity is gone, or that concern another user, are
        // dropped before any field changes.
        if ((owner.activity == null) || (userId != owner.userId)) {
            return;
        }

        owner.userInfo = userInfo;
        owner.bindUserInfo(userInfo);
        owner.onInitDone();

        // owner.userInfo was just set to the received object, so these checks read the new data.
        if ((owner.userInfo.giftInfo != null) && (owner.userInfo.giftInfo.size() > 0)) {
            if (owner.giftLayout != null) {
                owner.giftLayout.setDataSource(
                        false,
                        owner.userInfo.giftInfo,
                        owner.giftAdapter
                );
            }
        }

        if ((owner.userInfo.userTitles != null) && (owner.userInfo.userTitles.size() > 0)) {
            if (owner.designationLayout != null) {
                owner.designationLayout.setDataSource(
                        false,
                        owner.userInfo.userTitles,
                        owner.designationAdapter
                );
            }
        }
    }
}
