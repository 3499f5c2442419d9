package com.fenvovan.activity;

import android.view.View;

class RegisterClearClickListener2 implements View.OnClickListener {
    final RegisterActivity registerActivity;

    RegisterClearClickListener2(RegisterActivity activity) {
        this.registerActivity = activity;
    }

    /**
     * Clear button for the user name field; only empties its text.
     */
    @Override
    public void onClick(View view) {
        this.registerActivity.usernameEdit.setText("");
    }
}
