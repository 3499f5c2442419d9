/*
 * Presenter that stores its view; start and destroy have empty bodies.
 */
package com.fenvovan.controller;

public class PlayerPresenter implements PlayerPresenterBase {

    private PlayerView view;

    public PlayerPresenter(PlayerView view) {
        this.view = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {

    }
}
