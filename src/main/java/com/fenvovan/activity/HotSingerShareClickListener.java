package com.fenvovan.activity;

import android.view.View;

import com.fenvovan.util.PageNavigator;

class HotSingerShareClickListener implements View.OnClickListener {
    final HotSingerActivity activity;

    HotSingerShareClickListener(HotSingerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Opens the page chosen by fromType.
        PageNavigator.open(this.activity.fromType);
    }
}
