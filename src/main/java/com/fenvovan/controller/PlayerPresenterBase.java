/*
 * Marker interface giving a player presenter the Lifecycle contract, nothing more.
 */
package com.fenvovan.controller;

import com.utils.Lifecycle;

public interface PlayerPresenterBase extends Lifecycle {

}
