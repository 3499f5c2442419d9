/*
 * Keeps the date strip in step with the day pager. Each DailyTitleFragment covers a range of day
 * pages. When a day is selected, the fragment whose range holds it highlights the day, and the
 * strip turns to that fragment.
 */
package com.fenvovan.activity;

import android.support.v4.view.ViewPager;

import com.fenvovan.fragments.DailyTitleFragment;
import com.utils.AppLog;

import java.util.List;

class DailyPageChangeListener implements ViewPager.OnPageChangeListener {
    final DailyRecomActivity activity;

    DailyPageChangeListener(DailyRecomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int num) {
        if (activity.dateAdapter == null) {
            return;
        }
        List<DailyTitleFragment> fragments = activity.dateAdapter.getFragments();
        int length = fragments.size();
        AppLog.debug(DailyRecomActivity.TAG, "onPageSelected, num:"+num+",length:"+length);
        DailyTitleFragment fragment;
        for (int i = 0; i < length; i++){
            fragment = fragments.get(i);
            // A fragment owns days from getDayOffset() up to, but not including, getTotalCount().
            // With offset 7, total 14 and num 9, it selects local day 2.
            if (num < fragment.getTotalCount() && num >= fragment.getDayOffset()){
                fragment.selectDay(num - fragment.getDayOffset());
                int position = activity.datePager.getCurrentItem();
                // If the strip shows another fragment, that fragment's highlight is cleared first.
                // Then pageIndex and the strip move to the owner.
                if (position != i){
                    fragments.get(position).clearHighlight();
                    activity.pageIndex = i;
                    activity.datePager.setCurrentItem(i);
                }
                AppLog.debug(DailyRecomActivity.TAG, "num:"+num+"i:"+i);
                // Only the first matching fragment is used.
                break;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
