/*
 * Receives a choice from the attention dialog on the platform friend search screen. It casts the
 * Parcelable payload to UserInfo and does nothing further with it.
 */
package com.fenvovan.activity;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovan.im.fragments.AttenDialogFragment;
import com.fenvovan.model.UserInfo;

class SearchPlatformItemClickListener implements AttenDialogFragment.OnAttenItemClickListener {
    final SearchPlatformFriendActivity activity;

    SearchPlatformItemClickListener(SearchPlatformFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position, Parcelable data) {
        // A payload of another Parcelable type throws ClassCastException, while null passes the
        // cast.
        UserInfo user = (UserInfo) data;
    }
}
