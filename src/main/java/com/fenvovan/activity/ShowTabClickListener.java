package com.fenvovan.activity;

import android.view.View;

class ShowTabClickListener implements View.OnClickListener {
    final RecordConfirmClickListener owner;

    ShowTabClickListener(RecordConfirmClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The activity state is reset before the invite view is switched to mode 3.
        owner.activity.resetState();
        owner.activity.setInviteVisibility(3);
    }
}
