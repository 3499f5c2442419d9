package com.fenvovan.adapter;

import android.content.Context;
import android.view.View;

import com.fenvovan.model.WorkInfo;
import com.fenvovan.util.UploadServiceHelper;
import com.utils.AppLog;
import com.utils.Md5Helper;

/**
 * Toggles the upload state of a work in ProductionAdapter from a row button. Any running upload is
 * stopped first. A work whose sortOrder is 1 is set to 3; any other work is set to 1 and its
 * recordData upload is started again. A different previously uploading row is then set to 3 and
 * redrawn if it is on screen, and uploadingIndex becomes the clicked position.
 */
class PlayToggleListener implements View.OnClickListener {
    final ProductionAdapter.WorkViewHolder holder;

    PlayToggleListener(ProductionAdapter.WorkViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Without an attached RecyclerView there is no row to look up, so the click is ignored.
        if (holder.adapter.recyclerView == null) {
            return;
        }
        Context context = view.getContext();
        // The row is identified by the view's tag, not by this.holder, and its holder is looked up
        // again from that position.
        final int position = (int) view.getTag();
        ProductionAdapter.WorkViewHolder holder =
                (ProductionAdapter.WorkViewHolder) this.holder.adapter.recyclerView.findViewHolderForAdapterPosition(position);
        WorkInfo work = this.holder.adapter.getItem(position);
        UploadServiceHelper.stopUpload(context);

        // Example: a work at 1 is set to 3 and no upload is started. A work at 3 is set to 1 and
        // its upload starts.
        if (work.sortOrder == 1) {
            work.sortOrder = 3;
        } else {
            work.sortOrder = 1;
            UploadServiceHelper.startUpload(context, work.recordData, null);
        }
        AppLog.error("Chat", "Position : " + position + "  " + Md5Helper.joinMd5(work.recordData.musicID, work.recordData.finalMp3Path));
        this.holder.adapter.bindStatus(work.sortOrder, holder);
        // The previous uploading work is reset to 3, as its upload was stopped above. Its row is
        // redrawn only if it is still on screen.
        if (this.holder.adapter.uploadingIndex >= 0 && this.holder.adapter.uploadingIndex != position) {
            ProductionAdapter.WorkViewHolder holder2 =
                    (ProductionAdapter.WorkViewHolder) this.holder.adapter.recyclerView.findViewHolderForAdapterPosition(this.holder.adapter.uploadingIndex);
            int pos = this.holder.adapter.uploadingIndex;
            work = this.holder.adapter.getItem(pos);
            if (work != null) {
                work.sortOrder = 3;
            }
            if (holder2 != null) {
                this.holder.adapter.bindStatus(3, holder2);
            }
        }
        this.holder.adapter.uploadingIndex = position;
    }
}
