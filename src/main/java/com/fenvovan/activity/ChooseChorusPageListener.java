/*
 * Keeps the chorus screen's radio buttons and selectedIndex in step with the ViewPager, checking
 * the matching button whenever a page is selected.
 */
package com.fenvovan.activity;

import android.support.v4.view.ViewPager;

class ChooseChorusPageListener implements ViewPager.OnPageChangeListener {
    final ChooseChorusActivity activity;

    ChooseChorusPageListener(ChooseChorusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // A page beyond the button array still updates selectedIndex but checks no button.
        if (position < activity.radioButtons.length) {
            activity.radioButtons[position].setChecked(true);
        }
        activity.selectedIndex = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
