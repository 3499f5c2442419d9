/*
 * Watches the chat input field for its owning BaseChatInput: it caps the text at the owner's
 * maxInputLength, enables the send button only for non-empty text, and then hands each change to
 * the owner's onInputChanged hook.
 */
package com.fenvovan.im.chat;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.util.ToastUtil;

class InputTextWatcher implements TextWatcher {
    final BaseChatInput owner;

    InputTextWatcher(BaseChatInput owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
        int inputLimit = this.owner.maxInputLength();
        // Example: with the limit of 2000, a paste that reaches 2005 characters shows a toast and
        // removes the last 5.
        if (s.length() > inputLimit) {
            ToastUtil.showLongText(AppApplication.getInstance().getResources().getString(R.string.word_less_than, new Object[]{Integer.valueOf(inputLimit)}), 17);
            // The replace fires this watcher again, but the second pass is within the limit and
            // goes straight to the hook.
            s.replace(inputLimit, s.length(), "");
        }
        BaseChatInput baseChatInput = this.owner;
        baseChatInput.onInputChanged(s, baseChatInput.inputField);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Called on every edit, so clearing the field after a send also disables the send button.
        this.owner.sendButton.setEnabled(!TextUtils.isEmpty(s));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
