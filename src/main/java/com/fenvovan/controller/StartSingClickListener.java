/*
 * Opens SingSongActivity through ActivityStackManager, using the owner fragment's context. It
 * passes a fresh SingRecordData as the SingRecordData extra, with music id 0 and the music,
 * original and lyric paths all empty; the clicked view itself is not used.
 */
package com.fenvovan.controller;

import android.content.Intent;
import android.view.View;

import com.fenvovan.activity.SingSongActivity;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.model.SingRecordData;

class StartSingClickListener implements View.OnClickListener {
    final SongTabController owner;

    StartSingClickListener(SongTabController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.owner.fragment.getContext(), SingSongActivity.class);
        SingRecordData data = new SingRecordData();
        data.musicID = 0;
        data.musicFilePath = "";
        data.originaPath = "";
        data.musicLyricPath = "";
        intent.putExtra("SingRecordData", data);
        ActivityStackManager.startTopActivity(intent);
    }
}
