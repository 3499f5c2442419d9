package com.fenvovan.component.wheel.widget;

/**
 * Hears a scroll of the wheel start, and end once it has settled on an item.
 */
public interface WheelScrollListener {
    void onScrollStart(WheelView wheel);

    void onScrollEnd(WheelView wheel);
}
