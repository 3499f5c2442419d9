package com.fenvovan.activity;

import com.fenvovan.fragments.DailyTitleFragment;

/**
 * Moves DailyRecomActivity's content pager in response to day events from the title fragments.
 */
class DailyRecomTitleListener implements DailyTitleFragment.DayClickListener {
    final DailyRecomActivity activity;

    DailyRecomTitleListener(DailyRecomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDaySelected(int position) {
        // The offset only picks the direction of a five-item jump. With current 7 and offset 3,
        // 7-3 is 4, so the result is 2. With current 1 and offset 3, the difference is -2, so the
        // result is 6, which is clamped to 4 when there are five items.
        int offset = ((DailyTitleFragment)activity.dateAdapter.getItem(position)).getDayOffset();
        int current = activity.contentPager.getCurrentItem();
        if (current - offset < 0) {
            current += 5;
        } else {
            current -= 5;
        }
        if (current < 0) {
            current = 0;
        } else if (current >= activity.contentAdapter.getCount()) {
            current = activity.contentAdapter.getCount() - 1;
        }
        // false jumps without a smooth scroll, while onDayClicked below uses the animated form.
        activity.contentPager.setCurrentItem(current, false);
    }

    @Override
    public void onDayClicked(int index) {
        if (index != activity.contentPager.getCurrentItem()) {
            activity.contentPager.setCurrentItem(index);
        }
    }
}
