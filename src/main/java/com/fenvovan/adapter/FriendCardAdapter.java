/*
 * Extends ContactListAdapter for friend cards: an icon by each avatar shows the relationship taken
 * from fanType, and an extra icon shows and toggles whether the user's dynamic feed is seen.
 * Friend and followed rows keep the parent's avatar click handling, while every other row gets a
 * follow button handled by FollowClickListener.
 */
package com.fenvovan.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.fenvovan.R;
import com.fenvovan.model.UserInfo;
import com.fenvovan.model.UserSortItem;

import java.util.List;

public class FriendCardAdapter extends ContactListAdapter {
    private FragmentActivity activity;

    public FriendCardAdapter(FragmentActivity activity, List<UserSortItem> items) {
        super(items);
        this.activity = activity;
    }

    @Override
    protected void setAvatarClickListener(int flag, final UserInfo item, ImageView avatarIcon) {
        // The icon is forced visible because every branch below shows an icon.
        if (avatarIcon.getVisibility() != View.VISIBLE) {
            avatarIcon.setVisibility(View.VISIBLE);
        }
        // fanType 3 shows the friend icon and 1 the followed icon, both with the parent's click
        // handling; any other value shows an add-follow icon that calls addFocus on tap.
        if (item.fanType == 3) {
            super.setAvatarClickListener(flag, item, avatarIcon);
            avatarIcon.setImageResource(R.drawable.card_icon_friend);
        } else if (item.fanType == 1) {
            super.setAvatarClickListener(flag, item, avatarIcon);
            avatarIcon.setImageResource(R.drawable.card_icon_attention);
        } else {
            avatarIcon.setImageResource(R.drawable.add_focus_icon);
            avatarIcon.setOnClickListener(new FollowClickListener(this,item));
        }
    }

    @Override
    public void bindExtra(ContactViewHolder holder, int flag, UserSortItem sortItem, UserInfo item) {
        holder.dynamicIcon.setVisibility(View.VISIBLE);
        // seeDynamic picks the visible or hidden icon, and a tap sends the opposite value through
        // FriendCircleClickListener.
        if (item.seeDynamic) {
            holder.dynamicIcon.setImageResource(R.drawable.friend_circle_visible);
        } else {
            holder.dynamicIcon.setImageResource(R.drawable.friend_circle_invisible);
        }
        holder.dynamicIcon.setOnClickListener(new FriendCircleClickListener(this,item));
    }

}
