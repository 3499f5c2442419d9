/*
 * Handles a country wheel change that happens outside a scroll. It resets the city selection to
 * the first entry, rebuilds the city wheel's adapter for the new country and saves both indexes in
 * the arguments.
 */
package com.fenvovan.fragments;

import com.fenvovan.component.wheel.widget.WheelChangeListener;
import com.fenvovan.component.wheel.widget.WheelView;

class CountryChangeListener implements WheelChangeListener {
    final AreaDialogFragment area;

    CountryChangeListener(AreaDialogFragment listener) {
        this.area = listener;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (area.initialized) {
            return;
        }
        // If there is no city wheel, the whole change is dropped, including the "countryIndex"
        // update.
        if (area.cityWheelRef == null) {
            return;
        }
        area.getArguments().putInt("cityIndex", 0);
        area.cityWheelRef.setCurrentItem(0, false);
        area.updateCityAdapter(area.cityWheel, newValue);
        area.getArguments().putInt("countryIndex", newValue);
    }
}
