/*
 * Stores the raw X of each press in the row's tag for LyricClickListener. It returns false so the
 * row's click handling still runs.
 */
package com.fenvovan.adapter;

import android.view.MotionEvent;
import android.view.View;

class LyricTouchListener implements View.OnTouchListener {
    final LyricAdapter adapter;
    final LyricAdapter.LyricViewHolder holder;

    LyricTouchListener(LyricAdapter adapter, LyricAdapter.LyricViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            holder.itemView.setTag(event.getRawX());
        }
        return false;
    }
}
