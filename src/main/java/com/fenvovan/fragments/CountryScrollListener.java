/*
 * Does at the end of a country wheel scroll what the change listener does for a single change.
 * While the wheel scrolls, the shared flag suppresses change events.
 */
package com.fenvovan.fragments;

import com.fenvovan.component.wheel.widget.WheelScrollListener;
import com.fenvovan.component.wheel.widget.WheelView;
import com.utils.AppLog;

class CountryScrollListener implements WheelScrollListener {
    final WheelView wheel;

    final AreaDialogFragment area;

    CountryScrollListener(AreaDialogFragment area, WheelView countryWheel) {
        this.area = area;
        this.wheel = countryWheel;
    }


    @Override
    public void onScrollStart(WheelView wheelView) {
        area.initialized = true;
    }

    @Override
    public void onScrollEnd(WheelView wheelView) {
        AppLog.debug("dds","country onScrollingFinished:"+wheel.getCurrentItem());
        // At the end the city choice returns to index 0. The city adapter is then rebuilt for the
        // settled country, and both indexes are written to the arguments bundle.
        area.initialized = false;
        area.getArguments().putInt("cityIndex", 0);
        area.cityWheelRef.setCurrentItem(0, false);
        area.updateCityAdapter(area.cityWheel, wheel.getCurrentItem());
        area.getArguments().putInt("countryIndex", wheel.getCurrentItem());
    }
}
