/*
 * Play-end listener tied to one list position. When playback ends at that position, it resets the
 * presenter's popup state and marks the item as not playing, refreshing only that row.
 */
package com.fenvovan.controller;

import com.fenvovan.videoclips.model.ShortAudioInfo;

class ShortAudioUpdateListener implements PopupMediaController.OnPlayEndListener {
    final FodderListPresenter presenter;
    final int position;

    ShortAudioUpdateListener(FodderListPresenter presenter, int position) {
        this.presenter = presenter;
        this.position = position;
    }

    @Override
    public void onPlayEnd(int oldPosition) {
        // Ends reported for other positions are ignored, so each listener touches only its own
        // item.
        if (position != oldPosition) {
            return;
        }

        if (presenter.popup != null) {
            presenter.popup.resetState();
        }

        ShortAudioInfo shortAudio = presenter.adapter.getItem(position);
        if (shortAudio != null) {
            shortAudio.isPlaying = false;
            presenter.adapter.notifyItemChanged(position);
        }
    }
}
