package com.fenvovan.activity;

import android.view.View;

class RegisterClearClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    RegisterClearClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Empties the input field on the register screen.
        activity.inputEdit.setText("");
    }
}
