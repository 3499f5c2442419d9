/*
 * Marker contract for the blacklist presenter, adding nothing to Lifecycle.
 */
package com.fenvovan.controller;

import com.utils.Lifecycle;

public interface BlackListPresenter extends Lifecycle {
}
