/*
 * Click handler for AvatarNameItemLayout cells. It asks that layout's provider for the item's id
 * and opens the user's profile, passing the nickname from UserInfoManager's cache when one is held
 * and null otherwise. A negative id opens nothing, while zero is still passed on.
 */
package com.utils;

import android.view.View;

import com.fenvovan.api.UserInfoManager;
import com.fenvovan.model.UserInfo;
import com.fenvovan.util.Navigator;

class UserProfileClickListener implements View.OnClickListener {
    final AvatarNameItemLayout outer;
    final Object item;

    UserProfileClickListener(AvatarNameItemLayout outer, Object item) {
        this.outer = outer;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        int result = outer.provider.getAvatarId(item);
        if (result >= 0) {
            UserInfo userInfo = UserInfoManager.getInstance().getCachedUserInfo(result);
            if (userInfo != null) {
                Navigator.openUserInfo(result, userInfo.getNickname());
            } else {
                Navigator.openUserInfo(result, null);
            }
        }
    }
}
