/*
 * Handles taps on gift cells. For types -1 and -2 it opens a RedEnvelopesDialog whose arguments
 * depend on the type and on the host's state, or shows an error toast when the room queue is
 * empty. Any other gift becomes the adapter's selection and is reported to the adapter's
 * ItemClickListener. It reads and writes the adapter's selectedPosition, which keeps the selection
 * and the disabled state in step with GiftAdapter.bind.
 */
package com.fenvovan.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvovan.R;
import com.fenvovan.dialog.RedEnvelopesDialog;
import com.fenvovan.ktv.KtvRoomManager;
import com.fenvovan.model.gson.GiftInfo;
import com.fenvovan.util.ToastUtil;

class GiftItemClickListener implements View.OnClickListener {
    final GiftAdapter.GiftViewHolder holder;

    GiftItemClickListener(GiftAdapter.GiftViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time. If a layout is pending the position is invalid,
        // getItem returns null and the click is ignored.
        int pos = holder.getAdapterPosition();
        GiftInfo info = holder.adapter.getItem(pos);
        if (info == null) {
            return;
        }
        if (info.type == -1 || info.type == -2) {
            holder.adapter.host.showEmpty();
            // Size of the queue, with a null queue counted as zero.
            int num = (KtvRoomManager.getInstanceIfCreated().getQueueUids() == null
                    ? 0
                    : KtvRoomManager.getInstanceIfCreated().getQueueUids().size());
            if (num > 0) {
                if (info.type == -1) {
                    // Type -1 passes 1 and the host's status; type -2 passes 0 and the host's row
                    // count. Both also pass the queue size and the page index.
                    RedEnvelopesDialog redEnvelopesDialog = RedEnvelopesDialog
                            .newInstance(1,
                                    num, holder.adapter.host.getStatus(),
                                    holder.adapter.host.getPageIndex());
                    redEnvelopesDialog.show(((FragmentActivity)holder.adapter.host.getActivityContext())
                            .getSupportFragmentManager(), null);

                } else {
                    RedEnvelopesDialog redEnvelopesDialog = RedEnvelopesDialog
                            .newInstance(0,
                                    num, holder.adapter.host.getRowCount(),
                                    holder.adapter.host.getPageIndex());
                    redEnvelopesDialog.show(((FragmentActivity)holder.adapter.host.getActivityContext())
                            .getSupportFragmentManager(), null);
                }
            } else {
                ToastUtil.showShort(R.string.data_error);
            }
            return;
        }

        // Disables the tapped cell at once instead of waiting for a rebind.
        v.setEnabled(false);
        // Re-enables the previously selected cell if it is on screen, then rebinds that position.
        // This has to happen before selectedPosition is overwritten, because it needs the old
        // position.
        RecyclerView.ViewHolder oldViewHolder =
                holder.adapter.host.getRecyclerView().findViewHolderForAdapterPosition(
                        holder.adapter.selectedPosition);
        if (oldViewHolder != null) {
            oldViewHolder.itemView.setEnabled(true);
        }
        holder.adapter.notifyItemChanged(holder.adapter.selectedPosition);
        // Example: moving the selection from 2 to 5 re-enables and rebinds cell 2, sets
        // selectedPosition to 5 and passes 5 to the listener.
        holder.adapter.selectedPosition = pos;
        if (holder.adapter.clickListener != null) {
            holder.adapter.clickListener.onItemClick(v, pos);
        }
    }
}
