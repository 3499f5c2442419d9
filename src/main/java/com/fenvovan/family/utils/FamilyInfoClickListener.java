/*
 * Opens FamilyActivity for the FamilyInfo that FamilyInfoViewHolder.bind stored on the tapped
 * avatar under the R.id.tv_name tag key.
 */
package com.fenvovan.family.utils;

import android.content.Intent;
import android.view.View;

import com.fenvovan.R;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.family.activity.FamilyActivity;
import com.fenvovan.family.model.FamilyInfo;

/**
 * View Click Listener
 */
class FamilyInfoClickListener implements View.OnClickListener {

    final FamilyInfoViewHolder holder;

    FamilyInfoClickListener(FamilyInfoViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        FamilyInfo familyInfo = (FamilyInfo) v.getTag(R.id.tv_name);
        // A view without that tag yields null, and the tap is ignored instead of opening a screen
        // with no id.
        if (familyInfo != null) {
            Intent intent = FamilyActivity.newIntent(v.getContext(), familyInfo.id);
            ActivityStackManager.startTopActivity(intent);
        }
    }
}
