/*
 * Frames a city wheel scroll. At the start it raises the area dialog's shared flag, so change
 * events are skipped.
 */
package com.fenvovan.fragments;

import com.fenvovan.component.wheel.widget.WheelScrollListener;
import com.fenvovan.component.wheel.widget.WheelView;

class CityScrollListener implements WheelScrollListener {
    final WheelView wheel;

    final AreaDialogFragment area;

    CityScrollListener(AreaDialogFragment area, WheelView cityWheel) {
        this.area = area;
        this.wheel = cityWheel;
    }


    @Override
    public void onScrollStart(WheelView wheelView) {
        area.initialized = true;
    }


    @Override
    public void onScrollEnd(WheelView wheelView) {
        // At the end it clears the flag and saves the wheel's settled item under "cityIndex".
        area.initialized = false;
        area.getArguments().putInt("cityIndex", wheel.getCurrentItem());
    }
}
