/*
 * Handler for the local song screen's load results: message 1 hides the loading view, then shows
 * the adapter's list when msg.obj is a non-empty list and the tips layout otherwise; other codes
 * are ignored.
 */
package com.fenvovan.fragments;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

class LocalSongHandler extends Handler{
    final LocalSongFragment fragment;

    LocalSongHandler(LocalSongFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            fragment.loadingView.setVisibility(View.GONE);
            List list = (List) msg.obj;
            // The list is only tested for emptiness, and the rows come from fragment.adapter; with
            // a null adapter the tips and list stay as they were.
            if (list != null && list.size() != 0) {
                if (fragment.adapter != null) {
                    fragment.tipsLayout.setVisibility(View.GONE);
                    fragment.songRecyclerView.setAdapter(fragment.adapter);
                }
            } else {
                fragment.tipsLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
