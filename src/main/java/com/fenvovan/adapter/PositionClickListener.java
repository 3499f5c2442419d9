package com.fenvovan.adapter;

import android.view.View;

class PositionClickListener implements View.OnClickListener {
    final RankAdapter owner;
    final int position;

    PositionClickListener(RankAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Reports the position captured at creation. listener must be set before any
        // click.
        owner.listener.onItemClick(v, position);
    }
}
