/*
 * Sets the profile editor's title and menu by editType: 0 hides the menu and shows the info title,
 * 1 shows the nickname title and 2 the signature title. Any other value shows the menu and leaves
 * the title unchanged.
 */
package com.fenvovan.controller;

import android.view.View;

import com.fenvovan.R;

class TitleHintUpdater implements Runnable {
    final ProfileEditor owner;
    TitleHintUpdater(ProfileEditor editor){
        owner = editor;
    }

    @Override
    public void run() {
        if (owner.editType == 0) {
            owner.menuView.setVisibility(View.INVISIBLE);
            owner.titleView.setText(R.string.my_info);
        } else {
            owner.menuView.setVisibility(View.VISIBLE);
            if (owner.editType == 1) {
                owner.titleView.setText(R.string.set_nick);
            } else if (owner.editType == 2) {
                owner.titleView.setText(R.string.set_sign);
            }
        }
    }
}
