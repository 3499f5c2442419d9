package com.fenvovan.activity;

import android.view.View;

class HotSongScrollTopClick implements View.OnClickListener {
    final HotSongActivity activity;

    HotSongScrollTopClick(HotSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Each field is checked on its own, so a missing list still lets the list refresh.
        if (activity.recyclerView != null) {
            activity.recyclerView.scrollToPosition(0);
        }
        if (activity.controller != null) {
            activity.controller.refresh();
        }
    }
}
