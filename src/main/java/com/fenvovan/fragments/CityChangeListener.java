/*
 * When the city wheel's selection changes outside a scroll, saves the new index in the area
 * dialog's arguments under "cityIndex".
 */
package com.fenvovan.fragments;

import com.fenvovan.component.wheel.widget.WheelChangeListener;
import com.fenvovan.component.wheel.widget.WheelView;

class CityChangeListener implements WheelChangeListener {
    final AreaDialogFragment area;

    CityChangeListener(AreaDialogFragment listener) {
        this.area = listener;
    }

    @Override
    public void onChanged(WheelView countryWheel, int countryIndex, int cityIndex) {
        // The shared flag is true while a wheel is being scrolled. During a scroll the scroll-end
        // listener saves the final index instead.
        if (area.initialized) {
            return;
        }
        area.getArguments().putInt("cityIndex", cityIndex);
    }
}
