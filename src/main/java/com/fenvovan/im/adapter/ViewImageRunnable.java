/*
 * Sets a drawable resource on a message holder's avatar when run, so the change can be posted and
 * applied later.
 */
package com.fenvovan.im.adapter;

class ViewImageRunnable implements Runnable {
    final ChatAdapter.MessageViewHolder holder;
    final int resId;

    ViewImageRunnable(ChatAdapter.MessageViewHolder holder, int resId) {
        this.holder = holder;
        this.resId = resId;
    }

    @Override
    public void run() {
        this.holder.avatar.setImageResource(resId);
    }
}
