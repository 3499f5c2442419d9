/*
 * Forwards a click on a user-name span to the message click listener, passing that user's uid and
 * the clicked TextView. The url argument is ignored.
 */
package com.fenvovan.ktv.utils;

import android.widget.TextView;

import com.fenvovan.component.richtext.listener.SpanClickListener;
import com.fenvovan.ktv.adapter.SongQueueAdapter;
import com.fenvovan.ktv.beans.SimpleUserInfo;

final class  UserNameClickListener implements SpanClickListener
{
    final SongQueueAdapter.OnMessageClickListener listener;

    final SimpleUserInfo userInfo;

    UserNameClickListener(SongQueueAdapter.OnMessageClickListener listener, SimpleUserInfo userInfo) {
        this.listener = listener;
        this.userInfo = userInfo;
    }

    @Override
    public void onClick(TextView tv, String url) {
        // A null listener makes the click do nothing. userInfo must be non-null whenever a
        // listener is set.
        if (this.listener != null){
            this.listener.onMessageClick(userInfo.uid, tv);
        }
    }
}
