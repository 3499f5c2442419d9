/*
 * TextWatcher that keeps an EditText's number within [min, max] after each edit. A single
 * out-of-range digit is cleared, and a longer entry above the maximum loses its last character.
 * Only afterTextChanged does any work.
 */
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
     * The fields are set before the check, and max < min throws; for example (10, 5) throws.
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
            // A single character is cleared when above the maximum, or below the minimum when no
            // longer value can start with it (a 0, or a maximum below 10). Content too large for
            // an int counts as above the maximum.
            if (content.length() == 1) {
                int _temp = Integer.parseInt(content);
                if (_temp < minValue && (maxValue < 10 || _temp == 0)) {
                    editText.setText("");
                } else if (_temp > maxValue) {
                    editText.setText("");
                }
            } else if (content.length() > 1) {
                int _temp;
                try {
                    _temp = Integer.parseInt(content);
                } catch (NumberFormatException e) {
                    _temp = Integer.MAX_VALUE;
                }
                // setText runs this watcher again, so trimming repeats until the value fits. With
                // max 100, pasting "12345" becomes "1234", then "123", then "12". Content too long
                // to parse counts as Integer.MAX_VALUE and is trimmed one character per pass.
                // Values of two or more digits below the minimum are kept.
                if (_temp > maxValue) {
                    CharSequence csq = s.subSequence(0, s.length() - 1);
                    editText.setText(csq);
                    try {
                        // Moves the cursor past the last character after setText has replaced the
                        // text. Any failure here is only printed.
                        editText.setSelection(editText.length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }

        }
    }

}
