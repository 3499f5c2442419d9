package com.fenvovan.family.activity;

import android.view.View;

class FamilyRefreshClickListener implements View.OnClickListener {
    final FamilyActivity activity;

    FamilyRefreshClickListener(FamilyActivity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing while the activity's presenter is null. Otherwise it calls refreshDynamics with false.
     */
    @Override
    public void onClick(View view) {
        if (activity.presenter != null) activity.presenter.refreshDynamics(false);
    }
}
