/*
 * Marker presenter type for the wallet list; it adds nothing to Lifecycle.
 */
package com.fenvovan.controller;

import com.utils.Lifecycle;

public interface ExpendPresenter extends Lifecycle {
}
