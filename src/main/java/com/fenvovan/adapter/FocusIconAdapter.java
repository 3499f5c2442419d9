/*
 * Changes the avatar in a ContactListAdapter row. The view is always made visible first. When
 * fanType is 3, the parent's click handling is kept and a friend badge is shown. Every other user
 * gets an add-follow icon, and a click on it goes to a UserClickListener.
 */
package com.fenvovan.adapter;

import android.view.View;
import android.widget.ImageView;

import com.fenvovan.R;
import com.fenvovan.model.UserInfo;
import com.fenvovan.model.UserSortItem;

import java.util.List;

public class FocusIconAdapter extends ContactListAdapter {

    public FocusIconAdapter(List<UserSortItem> items) {
        super(items);
    }
    @Override
    protected void setAvatarClickListener(int position, final UserInfo user, ImageView avatarView) {
        // The view may arrive hidden, so it is shown before either branch sets its image.
        if (avatarView.getVisibility() != View.VISIBLE) {
            avatarView.setVisibility(View.VISIBLE);
        }
        if (user.fanType == 3) {
            super.setAvatarClickListener(position, user, avatarView);
            avatarView.setImageResource(R.drawable.card_icon_friend);
        } else {
            avatarView.setImageResource(R.drawable.add_focus_icon);
            avatarView.setOnClickListener(new UserClickListener(this, user));
        }
    }
}
