package com.fenvovan.component.ultraptr.mvc;

/**
 * A load under way. Cancel means its result is no longer wanted; the work stops where it can.
 */
public interface LoadHandle {

    void cancel();
}
