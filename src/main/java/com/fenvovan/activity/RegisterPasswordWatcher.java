/*
 * Text watcher on the register screen that revalidates the form on each change and shows the user
 * name clear icon only while the user name is non-empty.
 */
package com.fenvovan.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.fenvovan.util.CommonUtils;

class RegisterPasswordWatcher implements TextWatcher {
    final RegisterActivity registerActivity;

    RegisterPasswordWatcher(RegisterActivity activity) {
        this.registerActivity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        this.registerActivity.checkInput();
        // Checks the user name field, not the text that changed; whitespace alone counts as empty
        // after trim.
        String username = this.registerActivity.usernameEdit.getText().toString().trim();
        this.registerActivity.usernameClearView.setVisibility(CommonUtils.isNullOrEmpty(username) ? View.GONE : View.VISIBLE);
    }
}
