/*
 * Compound view with a title, a value label, and two buttons that step the value down or up while
 * keeping it inside a range. The label text is the only store of the current value: each click
 * reads it back, adjusts it and writes it again.
 */
package com.renreno.karaoke.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvovan.R;

public class KwsAddSubView extends FrameLayout implements View.OnClickListener{

    private TextView titleView;
    private TextView resultView;
    private String format;
    private double minValue;
    private double maxValue;
    private double stepValue;


    public KwsAddSubView(Context context) {
        this(context, null);
    }


    public KwsAddSubView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KwsAddSubView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(context);
    }

    private void initViews(Context context) {
        // The layout is inflated into this FrameLayout, so the findViewById calls below resolve
        // its children.
        View.inflate(context, R.layout.kws_audio_setting_add_sub, this);
        titleView = findViewById(R.id.add_sub_title);
        resultView = findViewById(R.id.add_sub_result);

        findViewById(R.id.add_sub_tone_left).setOnClickListener(this);
        findViewById(R.id.add_sub_tone_right).setOnClickListener(this);

    }


    /**
     * With an empty format the value is shown truncated to an int (3.7 shows as "3"); otherwise
     * String.format is used. Returns this so calls can be chained.
     */
    public KwsAddSubView setValue(double value) {
        if (TextUtils.isEmpty(format)) {
            resultView.setText(String.valueOf((int) value));
        } else {
            resultView.setText(String.format(format, value));
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_sub_tone_left) {
            adjustValue(-stepValue);

        } else if (v.getId() == R.id.add_sub_tone_right) {
            adjustValue(stepValue);
        }
    }

    /**
     * The label must hold plain number text, because Float.parseFloat throws NumberFormatException
     * otherwise. The result is clamped: with max 12 and step 1, 11 becomes 12, and 12 stays 12.
     */
    private void adjustValue(double delta) {
        String text = resultView.getText().toString();
        double value = Float.parseFloat(text);
        value += delta;

        if (value < minValue) {
            value = minValue;

        } else if (value > maxValue) {
            value = maxValue;
        }

        setValue(value);
    }
}
