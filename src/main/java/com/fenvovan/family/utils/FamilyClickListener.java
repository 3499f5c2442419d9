/*
 * Opens the family screen for a tapped rank cell. It reads the data object that
 * RankItemLayout.bindView stored as the view's tag, asks the adapter's provider for its id and
 * starts FamilyActivity; with no provider the tap does nothing.
 */
package com.fenvovan.family.utils;

import android.content.Intent;
import android.view.View;

import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.family.activity.FamilyActivity;

/**
 * View Click Listener
 */
class FamilyClickListener implements View.OnClickListener {

    final RankItemLayout adapter;

    FamilyClickListener(RankItemLayout adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Object data = v.getTag();
        if (this.adapter.provider != null) {
            int familyId = this.adapter.provider.getId(data);
            Intent intent = FamilyActivity.newIntent(v.getContext(), familyId);
            ActivityStackManager.startTopActivity(intent);
        }
    }
}
