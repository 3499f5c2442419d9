/*
 * Keeps the content in step with the date pager of DailyRecomActivity in two stages.
 * onPageSelected clears the highlight of the old title fragment, stores the new index and raises
 * the initialized flag. When scrolling then settles to idle, the flag causes one onDaySelected
 * call with the current item and is lowered, so content moves once per page change and only after
 * the scroll ends.
 */
package com.fenvovan.activity;

import android.support.v4.view.ViewPager;

import com.fenvovan.fragments.DailyTitleFragment;
import com.utils.AppLog;

class DailyRecomPageListener implements ViewPager.OnPageChangeListener {
    final DailyRecomActivity activity;

    DailyRecomPageListener(DailyRecomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (activity.initialized) {
                activity.dateListener.onDaySelected(activity.datePager.getCurrentItem());
                activity.initialized = false;
            }
        }
        AppLog.debug(DailyRecomActivity.TAG, "onPageScrollStateChanged:" + state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Selecting the page that is already current does nothing.
        if (activity.pageIndex == position) {
            return;
        }
        AppLog.debug(DailyRecomActivity.TAG, "mDatePager position:" + position);
        // The fragment is looked up with the old pageIndex, which must happen before pageIndex is
        // overwritten.
        DailyTitleFragment fragment = (DailyTitleFragment) activity.dateAdapter.getItem(activity.pageIndex);
        fragment.clearHighlight();
        activity.pageIndex = position;
        activity.initialized = true;
    }
}
