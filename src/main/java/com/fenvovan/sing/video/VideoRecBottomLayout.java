/*
 * Bottom bar of the record screen, inflated through view binding by every constructor. The beauty
 * face, beauty filter, sound effect and re-record buttons forward clicks to an optional
 * RecBottomListener. The record button is exposed so the host can attach its own listener.
 * setRecordingState and setPausedState switch which controls can be used.
 */
package com.fenvovan.sing.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.fenvovan.databinding.LayoutVideoRecBottomBinding;

import com.tencent.qcloud.ugckit.module.record.RecordButton;
import com.tencent.qcloud.ugckit.module.record.interfaces.IRecordButton;

public class VideoRecBottomLayout extends RelativeLayout {

    private LayoutVideoRecBottomBinding binding;

    /**
     * Implemented by the host screen; each method matches one button of this bar.
     */
    public interface RecBottomListener {
        void onBeautyFace();
        void onBeautyFilter();
        void onSoundEffect();
        void onReRecord();
    }

    private RecBottomListener listener;

    public VideoRecBottomLayout(Context context) {
        super(context);
        initView();
    }

    public VideoRecBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoRecBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        binding = LayoutVideoRecBottomBinding.inflate(LayoutInflater.from(getContext()), this, true);
        binding.beautyFaceButton.setOnClickListener(v -> {
            // Clicks are ignored until setRecBottomListener has been called.
            if (listener != null) {
                listener.onBeautyFace();
            }
        });

        binding.beautyFilterButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBeautyFilter();
            }
        });

        binding.soundEffectButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSoundEffect();
            }
        });

        binding.reRecordButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onReRecord();
            }
        });
    }

    /**
     * While recording, beauty face and beauty filter are locked, and sound effect and re-record
     * stay usable.
     */
    public void setRecordingState() {
        binding.beautyFilterButton.setEnabled(false);
        binding.beautyFaceButton.setEnabled(false);
        binding.soundEffectButton.setEnabled(true);
        binding.reRecordButton.setEnabled(true);
    }

    /**
     * Applies the same enabled set as the recording state; nothing here enables the beauty buttons
     * again.
     */
    public void setPausedState() {
        binding.beautyFilterButton.setEnabled(false);
        binding.beautyFaceButton.setEnabled(false);
        binding.soundEffectButton.setEnabled(true);
        binding.reRecordButton.setEnabled(true);
    }

    /**
     * The host can use this to drive the button itself, while setOnRecordButtonListener wires its
     * events.
     */
    public RecordButton getRecordButton() {
        return binding.recordButton;
    }

    public void setOnRecordButtonListener(IRecordButton.OnRecordButtonListener listener) {
        binding.recordButton.setOnRecordButtonListener(listener);
    }

    public void setRecBottomListener(RecBottomListener listener) {
        this.listener = listener;
    }
}
