package com.fenvovan.component.seekbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A DiscreteSeekBar centred on 0, from -100 to 100, with three rule marks (min, 0, max) unless
 * told otherwise.
 */
public class RuleSeekBar extends DiscreteSeekBar {

    public RuleSeekBar(Context context) {
        this(context, null);
    }

    public RuleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, -100, 100);
        setRuleCount(3);
    }
}
