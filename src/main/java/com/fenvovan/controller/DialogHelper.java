/*
 * Marker contract for a dialog helper, adding nothing to Lifecycle.
 */
package com.fenvovan.controller;

import com.utils.Lifecycle;

public interface DialogHelper extends Lifecycle {
}
