package com.fenvovan.controller;

import com.utils.Lifecycle;

/**
 * The definition of a presenter for the gift panel: start shows the wallet and the gift list,
 * destroy releases it.
 */
public interface GiftPanelPresenter extends Lifecycle {
}
