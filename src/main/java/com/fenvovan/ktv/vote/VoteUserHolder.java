package com.fenvovan.ktv.vote;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.component.AvatarView;
import com.fenvovan.model.VoteSetting;

/**
 * A user row of the vote user lists: avatar, nickname and a check box that only the search results
 * show.
 */
class VoteUserHolder extends RecyclerView.ViewHolder {
    final CheckBox checkBox;
    final AvatarView avatar;
    final TextView name;

    VoteUserHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend, parent, false));
        checkBox = (CheckBox) itemView.findViewById(R.id.im_chosen_cb);
        avatar = (AvatarView) itemView.findViewById(R.id.im_contact_item_icon);
        name = (TextView) itemView.findViewById(R.id.im_contact_item_name);
    }

    /**
     * Without a head URL the avatar is loaded by the user id.
     */
    void bind(VoteSetting.VoteUser user) {
        name.setText(user.nickname);
        if (TextUtils.isEmpty(user.head)) {
            avatar.loadUser(user.userId);
        } else {
            avatar.setUid(user.userId);
            avatar.setAvatarUrl(user.head);
        }
    }
}
