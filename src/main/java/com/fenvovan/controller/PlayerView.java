/*
 * View side of the player, typed as a value callback receiving PlayerPresenter.
 */
package com.fenvovan.controller;

import com.utils.ValueCallback;

public interface PlayerView extends ValueCallback<PlayerPresenter> {

}
