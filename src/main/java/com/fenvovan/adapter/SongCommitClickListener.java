package com.fenvovan.adapter;

import android.content.Intent;
import android.view.View;

import com.database.model.LocalSongInfo;
import com.fenvovan.activity.SongCommitActivity;
import com.fenvovan.model.SingRecordData;

/**
 * Copies the stored recording's settings into a SingRecordData and opens SongCommitActivity. The
 * result returns to adapter.activity with request code 258.
 */
class SongCommitClickListener implements View.OnClickListener {
    final LocalSongAdapter adapter;
    final LocalSongInfo info;

    SongCommitClickListener(LocalSongAdapter adapter, LocalSongInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity, SongCommitActivity.class);
        SingRecordData pendingRecord = new SingRecordData();
        pendingRecord.finalMp3Path = info.path;
        pendingRecord.musicID = info.id;
        pendingRecord.musicName = info.name;
        pendingRecord.recordScore = info.recordScore;
        pendingRecord.headsetOn = info.headsetOn;
        pendingRecord.reverbType = info.reverbType;
        pendingRecord.recordDuration = info.duration;
        pendingRecord.recordVolume = info.recordVolume;
        pendingRecord.musicVolume = info.musicVolume;
        pendingRecord.musicPitch = info.musicPitch;
        pendingRecord.recordModel = info.recordModel;
        pendingRecord.lyricCutPath = info.lyricCutPath;
        // createLyric is what marks the record as a new chorus.
        pendingRecord.isCreateChorus = info.createLyric;
        pendingRecord.startTime = info.startTime;
        // The receiver reads the record under the key "SingRecordData".
        intent.putExtra("SingRecordData", pendingRecord);
        adapter.activity.startActivityForResult(intent, 258);
    }
}
