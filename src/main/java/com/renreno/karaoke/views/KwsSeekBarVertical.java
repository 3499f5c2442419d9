/*
 * Vertical twin of KwsSeekBar, inflated from its own layout with a title, a seek bar and a value
 * label. Each progress change is converted with KwsSetting.convertByProgress between the min and
 * max fields and written to the label. Nothing outside the class is told about changes. min, max
 * and format keep their field defaults, because nothing in the class assigns them.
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

public class KwsSeekBarVertical extends FrameLayout {

    public interface OnVerticalSeekListener{

    }

    private final SeekBar.OnSeekBarChangeListener progressListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // min and max are read at each event, so the label uses whatever range the fields hold
            // at that moment.
            double val = KwsSetting.convertByProgress(progress, min, max);
            setSeekResult(val);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    private TextView titleView;
    private SeekBar seekBar;
    private TextView resultView;
    private String format;
    private double min, max;

    public KwsSeekBarVertical(Context context) {
        this(context, null);
    }

    public KwsSeekBarVertical(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KwsSeekBarVertical(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.kws_audio_setting_seek_bar_vertical, this);
        titleView = findViewById(R.id.seek_title);
        seekBar = findViewById(R.id.seek_bar);
        // The listener is attached right after inflation, so the label follows the bar from its
        // first change.
        seekBar.setOnSeekBarChangeListener(progressListener);
        resultView = findViewById(R.id.seek_result);
    }

    /**
     * A null or empty format cuts the value toward zero before printing, e.g. 2.9 prints as "2".
     * Otherwise String.format applies the format in the default locale.
     */
    private void setSeekResult(double val) {
        if (TextUtils.isEmpty(format)) {
            resultView.setText(String.valueOf((int) val));
        }
        else{
            resultView.setText(String.format(format, val));
        }
    }
}
