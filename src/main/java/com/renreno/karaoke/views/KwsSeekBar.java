/*
 * Shows a titled seek bar with a value label, mapping a double range onto the bar's integer
 * progress through KwsSetting. bind copies the title, range, format and listener from a
 * KwsSetting, and setValue clamps and applies a value. While dragging, the inner listener turns
 * progress back into a value with KwsSetting.convertByProgress to refresh the label, and it
 * reports the value on release.
 */
package com.renreno.karaoke.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renreno.karaoke.utils.KwsSetting;
import com.fenvovan.R;
import com.fenvovan.component.SeekBarHint;

public class KwsSeekBar extends FrameLayout {

    public interface OnValueChangeListener {
        void onValueChanged(KwsSeekBar seekBar, double value);
    }

    private final SeekBar.OnSeekBarChangeListener progressListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // This runs on every progress change, including ones made by setProgress, so the label
            // tracks the bar; the value listener is not called here.
            double val = KwsSetting.convertByProgress(progress, min, max);
            setSeekResult(val);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The value listener hears about a drag only once, when the finger lifts, with the
            // value taken from the final progress.
            if (valueListener != null) {
                double val = KwsSetting.convertByProgress(seekBar.getProgress(), min, max);
                valueListener.onValueChanged(KwsSeekBar.this, val);
            }
        }
    };

    private TextView titleView;
    private SeekBarHint seekBar;
    private TextView resultView;
    private String format;
    /**
     * Both stay 0 until bind runs, which is why every value clamps to 0 before then.
     */
    private double min, max;
    private OnValueChangeListener valueListener;

    public KwsSeekBar(Context context) {
        this(context, null);
    }

    public KwsSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KwsSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.kws_audio_setting_seek_bar, this);
        titleView = findViewById(R.id.seek_title);
        seekBar = findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(progressListener);
        resultView = findViewById(R.id.seek_result);
    }

    /**
     * With a null or empty format, the value is cut toward zero, e.g. 0.75 shows as "0" and -3.6
     * as "-3". Otherwise String.format renders it in the default locale.
     */
    private void setSeekResult(double val) {
        if (TextUtils.isEmpty(format)) {
            resultView.setText(String.valueOf((int) val));
        }
        else{
            resultView.setText(String.format(format, val));
        }
    }

    /**
     * This must run before setValue, because setValue clamps against the min and max copied here.
     */
    public KwsSeekBar bind(KwsSetting setting, KwsSeekBar.OnValueChangeListener listener){
        titleView.setText(setting.titleId);
        valueListener = listener;
        min = setting.min;
        max = setting.max;
        format = setting.format;
        return this;
    }

    /**
     * The value is clamped first, e.g. 1.4 with a range of 0 to 1 becomes 1. Then the label, the
     * bar and the listener are updated; unlike a drag, the listener is called right away.
     */
    public KwsSeekBar setValue(double val){
        if (val < min){
            val = min;
        }
        else if (val > max){
            val = max;
        }
        setSeekResult(val);
        // If this changes the progress, onProgressChanged draws the label again from the progress
        // value.
        seekBar.setProgress(KwsSetting.convertToProgress(val, min, max));

        if (valueListener != null){
            valueListener.onValueChanged(this, val);
        }

        return this;
    }
}
