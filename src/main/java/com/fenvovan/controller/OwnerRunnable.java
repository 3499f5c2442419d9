/*
 * Runnable that calls the owner's searchCurrentInput whenever it is posted or run.
 */
package com.fenvovan.controller;

class OwnerRunnable implements Runnable {
    final MelodySearchController owner;

    OwnerRunnable(MelodySearchController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.searchCurrentInput();
    }
}
