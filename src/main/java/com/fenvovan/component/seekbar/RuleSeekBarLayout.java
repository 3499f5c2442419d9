/*
 * Builds a vertical layout in code: a header row with a title that takes the free width and a
 * right-aligned value text, and a RuleSeekBar below. The format field is shared by the value text
 * and, through an anonymous NumericTransformer, by the bar's bubble and mark labels, so setSetting
 * sets it before the range changes. The value text follows each change while dragging, while the
 * outer listener is called from onStopTrackingTouch with the bar's value.
 */
package com.fenvovan.component.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renreno.karaoke.utils.KwsSetting;

import java.util.Locale;

/**
 * A titled RuleSeekBar for one KwsSetting: the title and the current value above, the bar below
 * over the setting's range, its marks and value shown in the setting's format. The listener hears
 * the value once per drag, when it ends.
 */
public class RuleSeekBarLayout extends LinearLayout {

    public interface OnValueChangeListener {
        void onValueChanged(int value);
    }

    private final TextView titleView;
    private final TextView valueView;
    private final RuleSeekBar seekBar;
    private String format = "";
    private OnValueChangeListener valueListener;

    public RuleSeekBarLayout(Context context) {
        this(context, null);
    }

    public RuleSeekBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setTextColor(0xFFFFFFFF);
        header.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        valueView = new TextView(context);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        valueView.setTextColor(0xFFFFFFFF);
        valueView.setGravity(Gravity.END);
        header.addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar = new RuleSeekBar(context);
        seekBar.setRuleCount(3);
        seekBar.setNumericTransformer(new NumericTransformer() {
            @Override
            public String transform(int value) {
                return format(value);
            }
        });
        seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar bar, int value, boolean fromUser) {
                // Only changed values reach this callback, so the text is also set directly after
                // construction and in setSetting.
                valueView.setText(format(value));
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar bar) {
                // The outer listener is called at the end of each drag, a cancelled one included,
                // even when the value did not change.
                if (valueListener != null) {
                    valueListener.onValueChanged(bar.getProgress());
                }
            }
        });
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        valueView.setText(format(seekBar.getProgress()));
    }

    /**
     * Takes the title, the range (whole values) and the format of the setting.
     */
    public void setSetting(KwsSetting setting) {
        // A title id of 0 leaves the title as it is.
        if (setting.titleId != 0) {
            titleView.setText(setting.titleId);
        }
        format = setting.format == null ? "" : setting.format;
        // The bounds are rounded to whole values: 2.5 becomes 3 and -0.5 becomes 0, as Math.round
        // rounds halves up.
        seekBar.setRange((int) Math.round(setting.min), (int) Math.round(setting.max));
        // setRange notifies only when it moves the value, so the text is refreshed here for the
        // new format.
        valueView.setText(format(seekBar.getProgress()));
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.valueListener = listener;
    }

    private String format(int value) {
        // An empty format shows the plain integer; otherwise the value is passed as a double, so
        // the format must use a floating-point conversion such as %.1f, and Locale.US keeps a dot
        // as the decimal point.
        return format.isEmpty() ? String.valueOf(value) : String.format(Locale.US, format, (double) value);
    }
}
