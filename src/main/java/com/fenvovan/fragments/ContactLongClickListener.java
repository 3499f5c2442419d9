/*
 * Handles a long click by calling the application's cancelUpdateCheck and returning its result as
 * whether the click was consumed.
 */
package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.AppApplication;

class ContactLongClickListener implements View.OnLongClickListener {
    final ContactFragment fragment;

    ContactLongClickListener(ContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        return AppApplication.getInstance().cancelUpdateCheck();
    }
}
