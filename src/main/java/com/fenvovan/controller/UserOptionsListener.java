/*
 * Carries out the option picked in the owner's bottom options dialog, choosing the action by the
 * tag, which is the string resource id of the option's label. Cancel-attention calls SongApi
 * directly, and complaints opens MessageFeedbackActivity with 0 and the user id. The chat and
 * group options navigate to another screen, the blacklist and remark options defer to methods on
 * the owner, and unknown tags do nothing.
 */
package com.fenvovan.controller;

import com.fenvovan.R;
import com.fenvovan.activity.MessageFeedbackActivity;
import com.fenvovan.api.SongApi;
import com.fenvovan.dialog.BottomOptionsDialog;
import com.fenvovan.im.fragments.IMGroupMoveToFragment;
import com.fenvovan.util.AppUtils;
import com.fenvovan.util.Navigator;

import java.util.HashMap;

class UserOptionsListener implements BottomOptionsDialog.OptionSelectListener {

    final UserInfoController owner;

    UserOptionsListener(UserInfoController owner) {
        this.owner = owner;
    }

    @Override
    public void onOptionSelected(int position, int tag, String value) {
        // The position and value arguments are ignored; only the tag selects the action.
        switch (tag) {
            case R.string.cancel_attention: {
                SongApi api = SongApi.getInstance();
                api.cancelFocus(owner.userId);
                break;
            }
            case R.string.complaints: {
                HashMap<String, Object> map = new HashMap<>();
                map.put("uid", owner.userId);
                MessageFeedbackActivity.start(owner.activity, 0, map);
                break;
            }
            case R.string.blacklist_put_user_in: {
                owner.showBlacklistDialog();
                break;
            }
            case R.string.blacklist_push_user_out: {
                owner.chatManager.pushUserOut(owner.userInfo.getUid());
                break;
            }
            case R.string.friend_set_remark: {
                owner.showRemarkEditor();
                break;
            }
            case R.string.friend_choose_group: {
                AppUtils.addFragment(R.id.main_layout, IMGroupMoveToFragment.newInstance(owner.userId,
                        owner.imContact.getListIndex(), owner.sourceType));
                break;
            }
            case R.string.private_chat: {
                Navigator.openChat(owner.userId, owner.userInfo.getNickname());
                break;
            }
            default:
                break;
        }
    }
}
