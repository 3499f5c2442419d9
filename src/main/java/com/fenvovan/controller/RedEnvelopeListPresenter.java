package com.fenvovan.controller;

import com.utils.Lifecycle;

/**
 * The definition of a presenter to prepare and host the data of the red envelope
 * list page.
 */
public interface RedEnvelopeListPresenter extends Lifecycle {
}
