package com.fenvovan.controller;

import com.utils.Lifecycle;

/**
 * The definition of a presenter of a typed list page.
 */
public interface TypedListPresenter extends Lifecycle {
}
