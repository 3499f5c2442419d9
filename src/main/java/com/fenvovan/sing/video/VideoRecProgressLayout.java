/*
 * Progress strip for recording, made of a bar and two mm:ss labels, all in milliseconds.
 * refreshDurationLabels takes limits from the shared UGCKitRecordConfig singleton, and
 * updateProgress moves the bar and the elapsed label. setMaxDuration changes only the limit shown
 * here.
 */
package com.fenvovan.sing.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.fenvovan.databinding.LayoutVideoRecProgressBinding;

import com.tencent.qcloud.ugckit.module.record.RecordProgressView;
import com.tencent.qcloud.ugckit.module.record.UGCKitRecordConfig;

import java.util.Locale;

public class VideoRecProgressLayout extends RelativeLayout {

    private LayoutVideoRecProgressBinding binding;
    private RecordProgressView progressView;

    public VideoRecProgressLayout(Context context) {
        super(context);
        initView();
    }

    public VideoRecProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoRecProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        binding = LayoutVideoRecProgressBinding.inflate(LayoutInflater.from(getContext()), this, true);
        progressView = binding.progressView;
    }

    public void refreshDurationLabels() {
        binding.progressView.setMinDuration(UGCKitRecordConfig.getInstance().mMinDuration);
        binding.progressView.setMaxDuration(UGCKitRecordConfig.getInstance().mMaxDuration);
        // Integer division drops partial seconds, so 59999 becomes 59 and shows as "00:59".
        int minSeconds = UGCKitRecordConfig.getInstance().mMinDuration / 1000;
        int maxSeconds = UGCKitRecordConfig.getInstance().mMaxDuration / 1000;
        // 60000 gives 60 seconds, shown as "01:00". Minutes are not capped at 99, so 6000 seconds
        // shows "100:00". A fixed locale keeps the output the same whatever the device locale.
        binding.maxTimeLabel.setText(String.format(Locale.CHINA, "%02d:%02d", maxSeconds / 60, maxSeconds % 60));
        // The elapsed label starts at the minimum duration; with the record screen's minimum of 0
        // it reads "00:00".
        binding.timeLabel.setText(String.format(Locale.CHINA, "%02d:%02d", minSeconds / 60, minSeconds % 60));
    }

    public void updateProgress(long time) {
        binding.progressView.setProgress((int) time);
        // For example, 75500 shows "01:15"; the bar gets the same value cast to int.
        binding.timeLabel.setText(String.format(Locale.CHINA, "%02d:%02d", time / 1000 / 60, time / 1000 % 60));
    }

    public RecordProgressView getRecordProgressView() {
        return binding.progressView;
    }

    /**
     * Updates only the bar and label, not the shared config, so a later refreshDurationLabels puts
     * the config's maximum back.
     */
    public void setMaxDuration(int value) {
        binding.progressView.setMaxDuration(value);
        int maxSeconds = value / 1000;
        binding.maxTimeLabel.setText(String.format(Locale.CHINA, "%02d:%02d", maxSeconds / 60, maxSeconds % 60));
    }
}
