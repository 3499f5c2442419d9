/*
 * Forwards all three tab selection callbacks unchanged to the same-named methods of
 * BaseTabsActivity, so tab handling stays in the activity.
 */
package com.fenvovan.activity;

import android.support.design.widget.TabLayout;

class BaseTabsSelectedListener implements TabLayout.OnTabSelectedListener {
    final BaseTabsActivity activity;

    BaseTabsSelectedListener(BaseTabsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        activity.onTabSelected(tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        activity.onTabUnselected(tab);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        activity.onTabReselected(tab);
    }
}
