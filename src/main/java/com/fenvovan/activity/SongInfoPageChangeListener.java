/*
 * Keeps SongInfoActivity's two radio tabs in step with its ViewPager. Selecting page 0 checks the
 * area button and page 1 checks the friend button; any other position leaves both unchanged.
 * Scroll progress is only logged, and scroll-state changes are ignored.
 */
package com.fenvovan.activity;

import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.fenvovan.R;
import com.utils.AppLog;

class SongInfoPageChangeListener implements ViewPager.OnPageChangeListener {

    final SongInfoActivity activity;

    SongInfoPageChangeListener(SongInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        AppLog.info("TAG", position + " , " + positionOffset + " , " + positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                // The button is looked up on each selection, and the cast requires that the id
                // belongs to a RadioButton.
                RadioButton b1 = (RadioButton) activity.findViewById(R.id.song_info_radio_area);
                b1.setChecked(true);
                break;
            case 1:
                RadioButton b2 = (RadioButton) activity.findViewById(R.id.song_info_radio_friend);
                b2.setChecked(true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
