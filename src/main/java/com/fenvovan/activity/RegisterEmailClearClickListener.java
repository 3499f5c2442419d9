package com.fenvovan.activity;

import android.view.View;

class RegisterEmailClearClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    RegisterEmailClearClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clear button for the e-mail field; only empties its text.
        activity.emailEdit.setText("");
    }
}
