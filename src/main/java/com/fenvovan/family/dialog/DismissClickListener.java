/*
 * Closes the contribution dialog whenever the view it is attached to is clicked.
 */
package com.fenvovan.family.dialog;

import android.view.View;

/**
 * dismiss点击事件
 */
class DismissClickListener implements View.OnClickListener {
    final FamilyContributeDialog dialog;

    DismissClickListener(final FamilyContributeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
