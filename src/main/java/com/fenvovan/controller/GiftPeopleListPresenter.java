package com.fenvovan.controller;

import com.utils.Lifecycle;

/**
 * The definition of a presenter to prepare and host the data of the income
 * and giving people list.
 */
public interface GiftPeopleListPresenter extends Lifecycle {
}
