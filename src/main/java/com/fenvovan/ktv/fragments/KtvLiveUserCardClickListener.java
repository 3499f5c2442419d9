/*
 * Opens a user info card dialog for the user given at construction. The card gets the current
 * song's id and chorus flag, the fragment's singer name and the controller's room info.
 */
package com.fenvovan.ktv.fragments;

import android.view.View;

import com.fenvovan.ktv.KtvQueueController;
import com.fenvovan.ktv.beans.KtvRoomInfo;
import com.fenvovan.ktv.dialog.UserInfoCardDialog;
import com.fenvovan.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

class KtvLiveUserCardClickListener implements View.OnClickListener {

    final KtvLiveFragment fragment;
    final UserInfo info;

    KtvLiveUserCardClickListener(KtvLiveFragment fragment, UserInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        boolean isChorus = false;
        int songId = 0;
        // The song data is a JSON string in which missing keys read as 0. So isChorus is true only
        // when the key is exactly 1; for example, id 12 with isChorus 1 gives song 12 as a chorus.
        String songData = KtvQueueController.peekInstance().getCurrentSongData();
        if (songData != null) {
            try {
                JSONObject json = new JSONObject(songData);
                songId = json.optInt("id");
                isChorus = json.optInt("isChorus") == 1;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The card shows only when a controller exists and has room info. Otherwise
        // the click does nothing.
        KtvRoomInfo ktvRoomInfo = fragment.ktvController == null ? null : fragment.ktvController.getRoomInfo();
        if (null == ktvRoomInfo) {
            return;
        }
        UserInfoCardDialog.newInstance(info.getUid(), 1, songId, fragment.currentSingerName, isChorus, ktvRoomInfo).show(fragment.getChildManager(), null);
    }

}
