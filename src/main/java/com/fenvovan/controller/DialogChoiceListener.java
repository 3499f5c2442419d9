/*
 * Maps the gender dialog's choice to the editor. Item 0 sets sex 1 and item 1 sets sex 0, and each
 * shows its option text in sexView. Any other index only dismisses the dialog.
 */
package com.fenvovan.controller;

import android.content.DialogInterface;

/**
 * Listens a gender selection in the selection dialog.
 */
class DialogChoiceListener implements DialogInterface.OnClickListener {
    final String[] options;
    final ProfileEditor fragment;

    DialogChoiceListener(ProfileEditor fragment, String[] options) {
        this.fragment = fragment;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                fragment.setSex(1);
                fragment.sexView.setText(options[0]);
                break;
            case 1:
                fragment.setSex(0);
                fragment.sexView.setText(options[1]);
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
