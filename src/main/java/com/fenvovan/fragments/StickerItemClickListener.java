/*
 * Handles a tap on one sticker in a StickerSetDialog grid: it moves the adapter's single selection
 * to the tapped position and clears selections in the dialog's other adapters, then acts on the
 * item's stickType. Type 0 downloads a zip into a per-item folder and marks the item 3, type 3
 * ignores the tap, other types store the label and post the item on EventBus.
 */
package com.fenvovan.fragments;

import android.view.View;

import com.aspsine.multithreaddownload.DownloadManager;
import com.fenvovan.AppPaths;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.model.StickItemInfo;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 表情包条目点击监听器
 */
class StickerItemClickListener implements View.OnClickListener {
	final StickerSetDialog.StickerAdapter adapter;
	final int position;
	final StickItemInfo item;
	final StickerSetDialog.StickerAdapter.StickerViewHolder holder;

	StickerItemClickListener(StickerSetDialog.StickerAdapter adapter, int position, StickItemInfo item, StickerSetDialog.StickerAdapter.StickerViewHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.item = item;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		int last = adapter.selectedPosition;
		adapter.selectedPosition = position;
		if (last >= 0) {
			adapter.notifyItemChanged(last);
		}
		adapter.notifyItemChanged(position);
		adapter.dialog.clearOtherSelections(adapter);
		if (item.stickType == 3) {
			return;
		} else if (item.stickType == 0) {
			item.stickType = 3;
			String parent = AppPaths.getStickerDir();
			File folder = new File(parent + item.name);
			if (!folder.exists()) {
				folder.mkdir();
			}
			File realFile = new File(folder, "images.zip");
			// Downloading starts only when no old images.zip exists or it was deleted; a failed
			// delete resets the item to type 0.
			if (!realFile.exists() || realFile.delete()) {
				AppLog.error("StickerDialog", "download:images.zip.tmp.urL;" + item.res);
				DownloadManager.getInstance().download("images.zip.tmp", item.res, folder, new StickerDownloadCallback(this,folder, realFile));
			} else {
				item.stickType = 0;
			}
            adapter.notifyDataSetChanged();
		}else{
			adapter.dialog.getArguments().putString("path", adapter.items.get(position).label);
			EventBus.getDefault().post(new EventMessage2(2115, adapter.items.get(position)));
		}
	}
}
