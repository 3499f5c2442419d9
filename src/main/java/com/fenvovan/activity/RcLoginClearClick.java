/*
 * Clears the account field and gives it focus, so a new account can be typed right away.
 */
package com.fenvovan.activity;

import android.view.View;

class RcLoginClearClick implements View.OnClickListener {
    final RcLoginActivity activity;

    RcLoginClearClick(RcLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.accountEdit.setText("");
        activity.accountEdit.requestFocus();
    }
}
