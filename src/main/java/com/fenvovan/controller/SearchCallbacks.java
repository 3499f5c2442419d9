/*
 * Marker interface that adds nothing to Lifecycle, so implementers have only its methods.
 */
package com.fenvovan.controller;

import com.utils.Lifecycle;

public interface SearchCallbacks extends Lifecycle {
}
