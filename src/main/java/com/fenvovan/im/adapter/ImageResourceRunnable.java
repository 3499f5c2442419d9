/*
 * Sets a drawable resource on an avatar holder's image when run, so the change can be posted as a
 * Runnable and applied later.
 */
package com.fenvovan.im.adapter;

class ImageResourceRunnable implements Runnable {
    final ChatAdapter.AvatarViewHolder holder;
    final int resId;

    ImageResourceRunnable(ChatAdapter.AvatarViewHolder holder, int resId) {
        this.holder = holder;
        this.resId = resId;
    }

    @Override
    public void run() {
        this.holder.avatar.setImageResource(resId);
    }
}
