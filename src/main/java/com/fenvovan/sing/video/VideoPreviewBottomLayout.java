/*
 * Bottom bar of the preview screen, inflated through view binding by every constructor. The
 * re-record, publish and save buttons pause the shared PlayerManagerKit player before forwarding
 * to an optional PreviewBottomListener. The play/pause icon follows the player's reported state,
 * not the clicks.
 */
package com.fenvovan.sing.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.fenvovan.databinding.LayoutVideoPreviewBottomBinding;

import com.fenvovan.R;
import com.tencent.qcloud.ugckit.module.PlayerManagerKit;

public class VideoPreviewBottomLayout extends RelativeLayout {

    /**
     * By the time any of these is called, playback has already been paused.
     */
    public interface PreviewBottomListener {
        void onReRecord();
        void onPublish();
        void onSave();
    }

    private PreviewBottomListener listener;
    private LayoutVideoPreviewBottomBinding binding;
    /**
     * The play icon shows while playback is stopped or paused, and the pause icon shows while it
     * plays or resumes.
     */
    private int playIconRes = R.drawable.ugckit_ic_play_normal;
    private int pauseIconRes = R.drawable.ugckit_ic_pause_normal;
    private PlayerManagerKit.OnPlayStateListener playStateListener;

    public VideoPreviewBottomLayout(Context context) {
        super(context);
        initView();
    }

    public VideoPreviewBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoPreviewBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        binding = LayoutVideoPreviewBottomBinding.inflate(LayoutInflater.from(getContext()), this, true);
        binding.reRecordButton.setOnClickListener(v -> {
            PlayerManagerKit.getInstance().pausePlay();
            // With no listener set, a click only pauses playback.
            if (listener != null) {
                listener.onReRecord();
            }
        });

        binding.publishButton.setOnClickListener(v -> {
            PlayerManagerKit.getInstance().pausePlay();
            if (listener != null) {
                listener.onPublish();
            }
        });

        binding.saveButton.setOnClickListener(v -> {
            PlayerManagerKit.getInstance().pausePlay();
            if (listener != null) {
                listener.onSave();
            }
        });

        // The click only asks the player to act; the icon changes when the player reports its new
        // state below.
        binding.playPauseButton.setOnClickListener(v -> PlayerManagerKit.getInstance().playVideo(false));
        // Registered with the shared player instance, so the icon also tracks state changes
        // started from elsewhere.
        playStateListener = new PlayerManagerKit.OnPlayStateListener() {
            @Override
            public void onPlayStateStart() {
                binding.playPauseButton.setImageResource(pauseIconRes);
            }

            @Override
            public void onPlayStateStop() {
                binding.playPauseButton.setImageResource(playIconRes);
            }

            @Override
            public void onPlayStatePause() {
                binding.playPauseButton.setImageResource(playIconRes);
            }

            @Override
            public void onPlayStateResume() {
                binding.playPauseButton.setImageResource(pauseIconRes);
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PlayerManagerKit.getInstance().addOnPlayStateLitener(playStateListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        PlayerManagerKit.getInstance().removeOnPlayStateListener(playStateListener);
        super.onDetachedFromWindow();
    }

    /**
     * Passing null detaches the host; buttons then only pause playback.
     */
    public void setPreviewBottomListener(PreviewBottomListener listener) {
        this.listener = listener;
    }
}
