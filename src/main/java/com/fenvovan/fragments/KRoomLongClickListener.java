/*
 * On a long press, stops and hides the music-playing view and finishes any open KtvLiveActivity.
 */
package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.ktv.KtvLiveActivity;

class KRoomLongClickListener implements View.OnLongClickListener{
    final KRoomFragment roomFragment;
    KRoomLongClickListener(KRoomFragment fragment) {
        this.roomFragment = fragment;
    }
    @Override
    public boolean onLongClick(View view) {
        roomFragment.musicPlayingView.clearAnimation();
        roomFragment.musicPlayingView.setVisibility(View.GONE);
        if (ActivityStackManager.getInstance().hasActivityNamed(KtvLiveActivity.class.getName())) {
            ActivityStackManager.getInstance().finishActivitiesOfClass(KtvLiveActivity.class);
        }
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
