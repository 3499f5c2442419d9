/*
 * Tracks the download of a sticker pack for one list item. Progress is stored in item.sort and the
 * row is redrawn. On completion the temp file is renamed to the target, the adapter unzips it, and
 * a success marks the item stickType 2 with its label set to the zip's directory. Failure, cancel
 * or a failed unzip set stickType 0 and hide the progress bar, and pause does nothing.
 */
package com.fenvovan.fragments;

import android.view.View;

import com.aspsine.multithreaddownload.CallBack;
import com.aspsine.multithreaddownload.core.DownloadException;
import com.fenvovan.R;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.model.StickItemInfo;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

import java.io.File;

class StickerDownloadCallback implements CallBack {

    StickerDownloadCallback(StickerItemClickListener holder, File tempDir, File sticker) {
        this.holder = holder;
        this.tempDir = tempDir;
        this.targetFile = sticker;
    }

    final StickerItemClickListener holder;
    final File tempDir;
    final File targetFile;

    @Override
    public void onConnected(long total, boolean isRangeSupport) {
        AppLog.error("StickerDialog", "onConnected:");
    }

    @Override
    public void onDownloadStart() {
        AppLog.error("StickerDialog", "onDownloadStart:");
    }

    @Override
    public void onProgress(long finished, long length, int progress) {
        // The item's sort field carries the download percent, which the redrawn row reads.
        holder.item.sort = progress;
        holder.adapter.notifyItemChanged(holder.position);
        AppLog.error("StickerDialog", "onProgress:" + progress);
    }

    @Override
    public void onComplete() {
        holder.holder.progressBar.setVisibility(View.GONE);
        String tempName = "images.zip.tmp";
        // The downloader writes to "images.zip.tmp" in tempDir, so that file must be renamed to
        // targetFile before unzipping.
        File tempFile = new File(tempDir, tempName);
        tempFile.renameTo(targetFile);
        if (holder.adapter.unzipFile(targetFile)) {
            holder.item.stickType = 2;
            holder.item.label = targetFile.getParent();
            // Only when this item is still the selected one is its path stored in the dialog's
            // arguments and an EventMessage2 of type 2115 posted with the item.
            if (holder.position == holder.adapter.selectedPosition) {
                holder.adapter.dialog.getArguments().putString("path", ((StickItemInfo) holder.adapter.items.get(holder.position)).label);
                EventBus.getDefault().post(new EventMessage2(2115, holder.adapter.items.get(holder.position)));
            }
        } else {
            holder.item.stickType = 0;
        }
        // Redraws the row after either outcome so the new stickType shows.
        holder.adapter.notifyItemChanged(holder.position);
    }

    @Override
    public void onFailure(DownloadException e) {
        holder.holder.progressBar.setVisibility(View.GONE);
        holder.item.stickType = 0;
        AppLog.error("StickerDialog", "onFailure:");
        ToastUtil.showShort(R.string.download_failed);
        holder.adapter.notifyItemChanged(holder.position);
    }

    @Override
    public void onDownloadPause() {

    }

    @Override
    public void onDownloadCancel() {
        holder.item.stickType = 0;
        holder.holder.progressBar.setVisibility(View.GONE);
        AppLog.error("StickerDialog", "onDownloadCancel:");
        holder.adapter.notifyItemChanged(holder.position);
    }
}
