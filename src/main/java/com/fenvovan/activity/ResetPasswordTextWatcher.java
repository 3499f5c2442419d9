/*
 * On every text change, re-runs the reset-password activity's user-state check and shows the email
 * clear button only while the trimmed email is non-empty.
 */
package com.fenvovan.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.fenvovan.util.CommonUtils;

class ResetPasswordTextWatcher implements TextWatcher {
    final ResetPasswordActivity activity;

    ResetPasswordTextWatcher(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        activity.checkUserState();
        // Trimmed, so whitespace alone still hides the clear button.
        String user = activity.emailEdit.getText().toString().trim();
        activity.clearEmailView
                .setVisibility(CommonUtils.isNullOrEmpty(user) ? View.GONE
                        : View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
