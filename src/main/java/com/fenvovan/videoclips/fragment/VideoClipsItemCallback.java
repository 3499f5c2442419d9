/*
 * Extends the short-video item layout binding so that each bound view carries its VideoClipsInfo
 * as a tag and opens through VideoClipClickListener. The fragment passes it to the header strip.
 */
package com.fenvovan.videoclips.fragment;

import android.view.View;

import com.fenvovan.productionlayouts.ShortVideoItemLayout;
import com.fenvovan.videoclips.model.VideoClipsInfo;

class VideoClipsItemCallback extends ShortVideoItemLayout {
    final ShortVideoListFragment fragment;

    VideoClipsItemCallback(ShortVideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void bindView(int columnIndex, int index, VideoClipsInfo data, View view) {
        super.bindView(columnIndex, index, data, view);
        // The tag must be set before the listener is attached, because VideoClipClickListener
        // reads the clip back from the clicked view's tag.
        view.setTag(data);
        view.setOnClickListener(new VideoClipClickListener(this, view));
    }
}
