/*
 * Inflates R.layout.layout_video_rec_bottom, optionally attaches it, and holds four Buttons and
 * one RecordButton from the ugckit library. It stores no root and no state, so wiring every
 * listener is up to the caller.
 */
package com.fenvovan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenvovan.R;
import com.tencent.qcloud.ugckit.module.record.RecordButton;

/**
 * View binding of R.layout.layout_video_rec_bottom.
 */
public final class LayoutVideoRecBottomBinding {
    public final Button beautyFaceButton;
    public final Button beautyFilterButton;
    /**
     * The layout must declare a RecordButton or a subclass at R.id.record_button. Any other type
     * throws ClassCastException during construction.
     */
    public final RecordButton recordButton;
    public final Button soundEffectButton;
    public final Button reRecordButton;

    private LayoutVideoRecBottomBinding(LinearLayout rootView) {
        beautyFaceButton = (Button) rootView.findViewById(R.id.beauty_face_button);
        beautyFilterButton = (Button) rootView.findViewById(R.id.beauty_filter_button);
        recordButton = (RecordButton) rootView.findViewById(R.id.record_button);
        soundEffectButton = (Button) rootView.findViewById(R.id.sound_effect_button);
        reRecordButton = (Button) rootView.findViewById(R.id.re_record_button);
    }

    /**
     * When attachToParent is false, parent may be null. The root is then returned detached,
     * without layout params from its XML.
     */
    public static LayoutVideoRecBottomBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_video_rec_bottom, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new LayoutVideoRecBottomBinding((LinearLayout) root);
    }
}
