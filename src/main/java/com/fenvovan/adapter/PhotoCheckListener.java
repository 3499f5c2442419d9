/*
 * Toggles a photo's selection while the grid is in choose mode by flipping PhotoInfo.checked and
 * the chosen mark together, then reports the new total.
 */
package com.fenvovan.adapter;

import android.view.View;

import com.fenvovan.model.PhotoInfo;

/**
 * click event action while the photo is in choose mode
 */
class PhotoCheckListener implements View.OnClickListener {
    final PhotoInfo info;
    final PhotoGridAdapter.PhotoViewHolder holder;
    final PhotoGridAdapter adapter;

    PhotoCheckListener(PhotoGridAdapter adapter, PhotoInfo info, PhotoGridAdapter.PhotoViewHolder holder) {
        this.adapter = adapter;
        this.info = info;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (!info.checked) {
            holder.chosenMark.setVisibility(View.VISIBLE);
            info.checked = true;
        } else {
            holder.chosenMark.setVisibility(View.GONE);
            info.checked = false;
        }

        // The total comes from countChosen, which rescans every photo after the flag has changed.
        if (adapter.actionListener != null)
            adapter.actionListener.onPhotoAction(adapter.countChosen());
    }
}
