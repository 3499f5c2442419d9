/*
 * Opens the KTV room of a tapped search result and then closes the screen that hosts the list.
 */
package com.fenvovan.ktv.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.fenvovan.AppApplication;
import com.fenvovan.ktv.beans.gson.KtvRoomSearchInfo;
import com.fenvovan.util.RoomUtils;
import com.fenvovan.util.UiUtils;

class RoomSearchClickListener implements View.OnClickListener {
    final RoomSearchAdapter.ContentViewHolder holder;
    final RoomSearchAdapter adapter;

    RoomSearchClickListener(RoomSearchAdapter.ContentViewHolder holder, RoomSearchAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getAdapterPosition();

        // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the holder is detached or
        // its row is pending removal, so such taps are ignored.
        if (position == -1) {
            return;
        }

        KtvRoomSearchInfo info = adapter.rooms.get(position);
        Context context = v.getContext();
        if (info == null || context == null) {
            return;
        }

        // The room is started from the application instance rather than the view's context, and
        // afterwards the activity found from the view, if any, is finished.
        RoomUtils.startKtvRoom(AppApplication.getInstance(), info.roomId);
        Activity activity = UiUtils.getActivityFromView(v);
        if (activity != null) {
            activity.finish();
        }
    }
}
