/*
 * Back-button click handler: the activity closes only when interceptBack returns false, which lets
 * the activity consume the back action first.
 */
package com.fenvovan.activity;

import android.view.View;

class BaseTabsBackClickListener implements View.OnClickListener {
    final BaseTabsActivity activity;

    BaseTabsBackClickListener(BaseTabsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.interceptBack()) {
            activity.finish();
        }
    }
}
