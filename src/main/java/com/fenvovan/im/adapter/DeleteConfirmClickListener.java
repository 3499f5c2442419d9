/*
 * On click, opens the adapter's retry dialog on the host activity and gives it a
 * DeleteItemClickListener, which carries out the deletion when the dialog action is chosen.
 */
package com.fenvovan.im.adapter;

import android.view.View;

class DeleteConfirmClickListener implements View.OnClickListener {
    final ChatAdapter.ImageViewHolder holder;
    final ChatAdapter adapter;

    DeleteConfirmClickListener(ChatAdapter.ImageViewHolder holder, ChatAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        this.holder.adapter.showRetryDialog(this.holder.adapter.host.getHostActivity(), new DeleteItemClickListener(this));
    }
}
