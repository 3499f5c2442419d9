/*
 * Deletes the voice message at the position fixed at construction by calling the voice holder's
 * deleteVoice.
 */
package com.fenvovan.im.adapter;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final ChatAdapter.VoiceViewHolder holder;
    final int position;

    RetryClickListener(ChatAdapter.VoiceViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        this.holder.deleteVoice(position);
    }
}
