package com.fenvovan.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

public class NumberRangeTextWatcher implements TextWatcher {
    private EditText editText;
    private int minValue = 0;
    private int maxValue = 99999;

    /**
     * Throws when max < min. min == max is allowed.
     */
    public NumberRangeTextWatcher(EditText editText, int min, int max) {
        this.editText = editText;
        this.maxValue = max;
        this.minValue = min;
        if (max < min) {
            throw new RuntimeException("最大值超過");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String content = s.toString();
        if (!TextUtils.isEmpty(content)) {
            // A single character is checked against both bounds and cleared when out of range. The
            // content must parse as an int.
            if (content.length() == 1) {
                int _temp = Integer.parseInt(content);
                if (_temp < minValue) {
                    editText.setText("");
                } else if (_temp > maxValue) {
                    editText.setText("");
                }
            } else if (content.length() > 1) {
                int _temp = Integer.parseInt(content);
                if (_temp > maxValue) {
                    CharSequence csq = s.subSequence(0, s.length() - 1);
                    editText.setText(csq);
                    try {
                        editText.setSelection(editText.length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }

        }
    }

}
