/*
 * Normalizes a ContentEditFragment's input after every edit. When inputType is 0 it updates the
 * remaining-character counter, but only if that counter is visible. Otherwise it holds the field
 * to a whole number from 1 to inputLimit, falling back to numericValue.
 */
package com.fenvovan.fragments;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.fenvovan.util.CommonUtils;

class ContentEditWatcher implements TextWatcher {

    final ContentEditFragment fragment;

    ContentEditWatcher(ContentEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (fragment.inputType == 0) {
            if (fragment.leftCountView.getVisibility() == View.VISIBLE) {
                // A negative remainder shows as 0. With inputLimit 20 and 23 characters typed,
                // left is -3 and the counter reads 0.
                int left = fragment.inputLimit - s.length();
                if (left < 0) {
                    fragment.leftCountView.setText("0");
                } else {
                    fragment.leftCountView.setText(String.valueOf(left));
                }
            }
        } else {
            String text = s.toString();
            if (!TextUtils.isEmpty(text)) {
                int n = CommonUtils.parseIntOr(text, fragment.numericValue);
                // With inputLimit 99 and numericValue 5, typing 120 fails this range check and the
                // field becomes 5.
                if (n <= 0 || n > fragment.inputLimit) {
                    n = fragment.numericValue;
                }
                String input = String.valueOf(n);
                // The field is rewritten only when the text differs, so a pass over an already
                // normalized value changes nothing.
                if (!input.equals(s.toString())) {
                    fragment.inputEdit.setText(input);
                    fragment.inputEdit.setSelection(input.length());
                }
            }
        }
    }
}
