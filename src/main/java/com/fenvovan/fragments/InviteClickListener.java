/*
 * On click, asks the SongApi singleton to add a focus for the uid carried by the InviteInfo given
 * at construction.
 */
package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.api.SongApi;
import com.fenvovan.im.model.InviteInfo;

class InviteClickListener implements View.OnClickListener {
    final UserSearchFragment fragment;
    final InviteInfo info;

    InviteClickListener(UserSearchFragment enclosingObject, InviteInfo info) {
        this.fragment = enclosingObject;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        SongApi.getInstance().addFocus(info.uid);
    }
}
