/*
 * Handles a click on a title row: the index comes from the view tag, and anything that is not a
 * BAR_TITLE row is ignored. The song of the following row decides the target: a short video song
 * opens VideoClipsActivity and a short audio song opens ShortAudioActivity, both for the adapter's
 * userId. Other songs do nothing.
 */
package com.fenvovan.adapter;

import android.view.View;

import com.fenvovan.activity.ShortAudioActivity;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.model.SongSummary;
import com.fenvovan.model.WorkInfo;
import com.fenvovan.videoclips.activity.VideoClipsActivity;

class ProductionClickListener implements View.OnClickListener {
    final ProductionAdapter.TitleViewHolder holder;
    final ProductionAdapter adapter;

    ProductionClickListener(ProductionAdapter.TitleViewHolder holder, ProductionAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int index = (int) v.getTag();

        WorkInfo info = adapter.getItem(index);
        if (info == null || info.status != ProductionAdapter.BAR_TITLE) {
            return;
        }

        // A title at the end of the list has no following work, so the click is dropped.
        WorkInfo work = adapter.getItem(index + 1);
        if (work == null) {
            return;
        }

        SongSummary song = work.song;
        if (song.isShort) {
            if (song.isVideo) {
                ActivityStackManager.startTopActivity(VideoClipsActivity.createIntent(v.getContext(), adapter.userId));
            } else {
                ActivityStackManager.startTopActivity(ShortAudioActivity.createIntent(v.getContext(), adapter.userId));
            }
        }
    }
}
