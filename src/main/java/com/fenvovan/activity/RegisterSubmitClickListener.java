package com.fenvovan.activity;

import android.view.View;

class RegisterSubmitClickListener implements View.OnClickListener {
    final RegisterActivity registerActivity;

    RegisterSubmitClickListener(RegisterActivity activity) {
        this.registerActivity = activity;
    }

    /**
     * Submission is delegated entirely to registerHelper.
     */
    @Override
    public void onClick(View view) {
        this.registerActivity.registerHelper.submit();
    }
}
