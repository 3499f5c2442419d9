package com.fenvovan.controller;

import com.utils.ValueCallback2;

/**
 * View contract for the player, typed on PlayerPresenter.
 */
public interface PlayerView extends ValueCallback2<PlayerPresenter> {

}
