/*
 * Password dialog listener that forwards the entered password to the controller's submitPassword.
 * It always returns false from verify.
 */
package com.fenvovan.ktv.fragments;

class PasswordResultListener implements KtvPasswordDialog.PasswordListener {
    final KtvLiveFragment outerFragment;

    PasswordResultListener(KtvLiveFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public boolean verify(KtvPasswordDialog dialog, String password) {
        outerFragment.ktvController.submitPassword(password);
        return false;
    }
}
