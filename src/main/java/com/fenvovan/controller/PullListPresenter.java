package com.fenvovan.controller;

import com.utils.Lifecycle;

/**
 * The definition of a presenter of a pull-and-up-down list page.
 */
public interface PullListPresenter extends Lifecycle {
}
