/*
 * Clear-icon handler that empties the user name field on the register screen; the resulting text
 * change reaches any watchers on that field.
 */
package com.fenvovan.activity;

import android.view.View;

class RegisterUsernameClearClickListener implements View.OnClickListener {
    final RegisterActivity registerActivity;

    RegisterUsernameClearClickListener(RegisterActivity activity) {
        this.registerActivity = activity;
    }

    @Override
    public void onClick(View view) {
        this.registerActivity.usernameEdit.setText("");
    }
}
