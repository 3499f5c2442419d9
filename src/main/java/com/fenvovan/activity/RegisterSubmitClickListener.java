package com.fenvovan.activity;

import android.view.View;

class RegisterSubmitClickListener implements View.OnClickListener {
    final RegisterActivity registerActivity;

    RegisterSubmitClickListener(RegisterActivity activity) {
        this.registerActivity = activity;
    }

    /**
     * The activity checks the e-mail and hands the fields to its registerHelper.
     */
    @Override
    public void onClick(View view) {
        this.registerActivity.submit();
    }
}
