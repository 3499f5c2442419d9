/*
 * Runnable that clears the owner's rightViewOpen flag on whichever thread runs it.
 */
package com.fenvovan.controller;

class ResetFlagRunnable implements Runnable {
    final FodderListPresenter owner;

    ResetFlagRunnable(FodderListPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.rightViewOpen = false;
    }
}
