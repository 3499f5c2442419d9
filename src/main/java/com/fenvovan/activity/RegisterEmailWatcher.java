/*
 * Watches the e-mail field on the register screen: revalidates the form, shows the clear icon only
 * for a non-empty e-mail and proposes a user name built from it.
 */
package com.fenvovan.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.fenvovan.util.CommonUtils;

class RegisterEmailWatcher implements TextWatcher {
    final RegisterActivity registerActivity;

    RegisterEmailWatcher(RegisterActivity activity) {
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
        String email = this.registerActivity.emailEdit.getText().toString().trim();
        this.registerActivity.emailClearView.setVisibility(CommonUtils.isNullOrEmpty(email) ? View.GONE : View.VISIBLE);
        if (!CommonUtils.isNullOrEmpty(email)) {
            // suggest a user name from the e-mail while the user has not typed an own one
            String suggested = email.replace("@", "").replace(".", "");
            String username = this.registerActivity.usernameEdit.getText().toString().trim();
            // The name is replaced when empty, a prefix of the e-mail or of the suggestion, or
            // starting with "email2"; so "abc" left from an earlier suggestion is replaced, while
            // a name the user typed freely stays.
            if (CommonUtils.isNullOrEmpty(username) || email.indexOf(username) == 0 || suggested.indexOf(username) == 0 || username.indexOf("email2") == 0) {
                this.registerActivity.usernameEdit.setText(suggested);
            }
        }
    }
}
