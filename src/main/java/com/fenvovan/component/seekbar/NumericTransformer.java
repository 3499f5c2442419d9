package com.fenvovan.component.seekbar;

/**
 * Turns a seek bar value into the text its indicator and rule marks show: the value itself.
 */
public class NumericTransformer {

    public String transform(int value) {
        return String.valueOf(value);
    }
}
