/*
 * Cuts the text of editText back to maxLength characters after each edit, keeping the first
 * characters and moving the cursor to the end. For maxLength 5, pasting "abcdefg" leaves "abcde";
 * setText fires this watcher again, but the shorter text then changes nothing.
 */
package com.fenvovan.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 监听输入框字串长度，最大监听长度必须大于0
 *
 */
public class MaxLengthWatcher implements TextWatcher {

    private int maxLength = 20;
    private EditText editText;

    public MaxLengthWatcher(EditText editText, int maxLength){
        this.maxLength = maxLength;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if(!TextUtils.isEmpty(editable.toString()) && editText != null){
            if(editable.length() > maxLength){
                editText.setText(editable.subSequence(0, maxLength));
                editText.setSelection(editText.length());
            }
        }
    }
}
