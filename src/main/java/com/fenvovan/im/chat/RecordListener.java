/*
 * Relays the record button's events to the panel's record view, which shows the volume, the
 * seconds count and the recording state, and sends each finished recording as a media file.
 */
package com.fenvovan.im.chat;

import com.fenvovan.im.widget.RecordButton;

import java.io.File;

class RecordListener implements RecordButton.RecordStateListener {
    final ChatPanel fragment;

    RecordListener(ChatPanel chatPanel) {
        this.fragment = chatPanel;
    }

    @Override
    public void onVolume(int i) {
        this.fragment.recordView.setVolume(i);
    }

    @Override
    public void onCountdown(int seconds, String fileName) {
        this.fragment.recordView.showDuration(seconds);
    }

    @Override
    public void onRecordStart() {
        // Starting a recording also stops any voice message the adapter is playing, if an adapter
        // exists.
        this.fragment.recordView.setState(2);
        if (this.fragment.adapter != null) {
            this.fragment.adapter.stopVoiceIfPlaying();
        }
    }

    @Override
    public void onTooShort() {
        this.fragment.recordView.setState(3);
    }

    @Override
    public void onRecordFinished(int seconds, String fileName) {
        this.fragment.recordView.hide();
        // The recording is sent as media type 15 with its length in seconds and the file at the
        // reported path.
        this.fragment.sendMediaFile(15, seconds, new File(fileName));
    }

    @Override
    public void onMoveOutside() {
        this.fragment.recordView.setState(1);
    }

    @Override
    public void onRecordCancel() {
        // A cancelled recording hides the view after 250 ms rather than at once.
        this.fragment.recordView.hideAfter(250L);
    }
}
