/*
 * Handles a tap on a room in the discover list. After the login check, it looks up a cached
 * join-time record for the tapped room. With no record it starts the room directly. Otherwise it
 * shows a non-cancelable alert saying that joining is blocked, with the remaining wait when the
 * record is newer than 300000 ms; the alert's confirm button only dismisses it.
 */
package com.fenvovan.fragments;

import android.text.TextUtils;
import android.view.View;

import com.fenvovan.R;
import com.fenvovan.controller.LoginController;
import com.fenvovan.im.widget.AlertDialogFragment;
import com.fenvovan.ktv.beans.KtvRoomInfo;
import com.fenvovan.util.CacheStore;
import com.fenvovan.util.RoomUtils;

import org.json.JSONException;
import org.json.JSONObject;

class JoinRoomClickListener implements View.OnClickListener {

    final DiscoverNewFragment.RoomAdapter.RoomViewHolder holder;
    JoinRoomClickListener(DiscoverNewFragment.RoomAdapter.RoomViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // When checkLogin returns true, the click ends here and no room is looked up or opened.
        if (LoginController.getInstance().checkLogin(true)) {
            return;
        }
        // The holder's current adapter position selects the room from the adapter's room list.
        int position = holder.getAdapterPosition();
        KtvRoomInfo ktvRoomInfo = holder.adapter.rooms.get(position);
        String cacheTime = CacheStore.getInstance(holder.adapter.fragment.getActivity()).getString(RoomUtils.getJoinRoomTimeKey(ktvRoomInfo.getId()));
        if (!TextUtils.isEmpty(cacheTime)) {
            try {
                JSONObject jsonObject = new JSONObject(cacheTime);
                // 加入房间的限制时长（毫秒）
                long deatTime = 300000L;
                // optLong returns 0 when "time" is missing. That makes the elapsed time very
                // large, so the generic blocked message is kept.
                long allTime = jsonObject.optLong("time");
                long inTime = System.currentTimeMillis() - allTime;
                // This default message is shown when 300000 ms or more have passed since the
                // cached time.
                String message = String.format(holder.getString(R.string.ktv_now_time_disable), holder.getString(R.string.ktv_join_room_hint));
                // A negative elapsed time means the stored time is later than the device clock, so
                // a time-setting message is shown instead.
                if (inTime < 0) {
                    message = holder.getString(R.string.time_setting_error);
                } else if (inTime >= 0 && inTime < deatTime) {
                    // Worked example: 100000 ms elapsed leaves 200000 ms, which is 200 seconds,
                    // shown as 3 minutes and 20 seconds. Both parts are capped at 59.
                    int seconds = (int) (deatTime - inTime) / 1000;
                    int minute = Math.min(59, seconds / 60);
                    seconds = Math.min(59, seconds % 60);
                    String times = String.valueOf(minute);
                    String secondsText = String.valueOf(seconds);
                    message = String.format(holder.getString(R.string.ktv_now_time_disable_retry_before_time), holder.getString(R.string.ktv_join_room_hint), times, secondsText);
                }
                AlertDialogFragment dialog = AlertDialogFragment.newInstance(message, holder.getString(R.string.submit), null);
                dialog.setCancelable(false);
                dialog.setConfirmListener(new DismissAlertClickListener(this, dialog));
                dialog.show(holder.adapter.fragment.getChildManager(), null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With no cached record, the room is started through RoomUtils using the application
            // context and the room's cover URL.
            RoomUtils.startKtvRoomWithBg(holder.adapter.fragment.getActivity().getApplication(), ktvRoomInfo, ktvRoomInfo.getCoverUrl());
        }
    }
}
