/*
 * Opens the adapter's retry dialog for a message and gives it a ResendItemClickListener as the
 * action to run.
 */
package com.fenvovan.im.adapter;

import android.app.Activity;
import android.view.View;

import com.fenvovan.util.UiUtils;

class ResendClickListener implements View.OnClickListener {
    final ChatAdapter.MessageViewHolder holder;

    ResendClickListener(ChatAdapter.MessageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Activity mContext = UiUtils.getActivityFromView(v);
        // A view with no activity behind it cannot show a dialog, so the click is ignored.
        if (mContext == null) {
            return;
        }
        holder.adapter.showRetryDialog(mContext, new ResendItemClickListener(this));
    }
}
