/*
 * Declares a single no-argument refresh callback.
 */
package com.fenvovan.util;

public interface Refreshable {
    void refresh();
}
