/*
 * Lifecycle interface for gift views that adds no methods of its own.
 */
package com.fenvovan.controller;

import com.utils.Lifecycle;

public interface GiftViewCallback extends Lifecycle {

}
