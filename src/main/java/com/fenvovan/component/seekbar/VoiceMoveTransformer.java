package com.fenvovan.component.seekbar;

import java.util.Locale;

/**
 * Shows a voice move value, one step per 10 ms, as a signed time: 25 shows "+250ms", 0 "0ms".
 */
public class VoiceMoveTransformer extends NumericTransformer {

    @Override
    public String transform(int value) {
        int ms = value * 10;
        return ms == 0 ? "0ms" : String.format(Locale.US, "%+dms", ms);
    }
}
