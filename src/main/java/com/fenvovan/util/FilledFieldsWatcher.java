/*
 * Enables button only while every watched field holds at least its minimum number of characters,
 * rechecking all fields on each text change. fields and minLengths pair by index, so minLengths
 * needs an entry per field; an empty fields array leaves the button enabled.
 */
package com.fenvovan.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

/**
 * 必填内容监听
 *
 */
public class FilledFieldsWatcher implements TextWatcher{
    private View button;
    private TextView[] fields;
    private int[] minLengths;

    public FilledFieldsWatcher(View button, TextView[] fields, int[] minLengths) {
        this.button = button;
        this.fields = fields;
        this.minLengths = minLengths;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        boolean status = true;
        for (int j = 0; j < fields.length; j++){
            TextView field = fields[j];
            // With minLengths {1, 6}, a filled first field and a 5-character second field disable
            // the button.
            if(field.length() < minLengths[j]){
                status = false;
                break;
            }
        }
        button.setEnabled(status);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
