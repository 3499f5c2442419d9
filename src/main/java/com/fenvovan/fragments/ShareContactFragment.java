/*
 * Adapts the contact screen for sharing: the title can come from a "title" argument, the tab title
 * is fixed to last_time, both child pages receive this fragment's arguments, and the add-friend
 * and music-playing views are hidden.
 */
package com.fenvovan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovan.R;
import com.fenvovan.im.fragments.IMFriendsFragment;
import com.fenvovan.im.fragments.MessageFragment;

public class ShareContactFragment extends ContactFragment{
    private int titleRes = R.string.invite_friends;

    public static ShareContactFragment newInstance(Bundle arguments){
        ShareContactFragment fragment = new ShareContactFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getTitleRes() {
        return titleRes;
    }

    @Override
    protected int getTabTitleRes() {
        return R.string.last_time;
    }

    @Override
    public void createFragments(){
        // Both children get the same arguments Bundle, so any share data passed in reaches both
        // the friend list and the message list.
        friendsFragment = IMFriendsFragment.newInstance(1, getArguments());
        messageFragment = MessageFragment.newInstance(true, getArguments());
    }

    public void selectAttentionTab() {
        tabGroup.check(R.id.im_tab_attention);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The title changes only when the key is present; otherwise the invite_friends value from
        // the field initializer stays.
        if (args != null && args.containsKey("title")) {
            titleRes = args.getInt("title", R.string.invite_friends);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = super.onCreateView(inflater, container, savedInstanceState);
        //隐藏头部"+"按钮
        View addFriendBtn = ret.findViewById(R.id.im_friend_add);
        addFriendBtn.setVisibility(View.GONE);
        View musicPlaying = ret.findViewById(R.id.music_playing);
        musicPlaying.setVisibility(View.GONE);
        return ret;
    }
}
