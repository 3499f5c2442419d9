/*
 * Delayed step of a contact tab switch: it shows the tab border and moves it to the checked tab's
 * left edge once that tab is laid out.
 */
package com.fenvovan.fragments;

import android.view.View;

class ContactTabScrollTask implements Runnable {
    final ContactTabCheckListener owner;
    final View view;

    ContactTabScrollTask(ContactTabCheckListener owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        owner.fragment.tabBorder.setVisibility(View.VISIBLE);
        owner.fragment.tabBorder.setX(view.getLeft());
    }
}
