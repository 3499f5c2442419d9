package com.fenvovan.component.wheel.widget;

/**
 * Hears the wheel's current item change, while it scrolls or when it is set.
 */
public interface WheelChangeListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
