/*
 * Inflates R.layout.layout_video_preview_bottom, optionally attaches it to a parent, and exposes
 * three Buttons and an ImageView from its LinearLayout root. The root is not kept after
 * construction.
 */
package com.fenvovan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvovan.R;

/**
 * View binding of R.layout.layout_video_preview_bottom.
 */
public final class LayoutVideoPreviewBottomBinding {
    public final Button reRecordButton;
    public final ImageView playPauseButton;
    public final Button saveButton;
    public final Button publishButton;

    /**
     * All four fields are final and set once here. They stay tied to this one inflated tree for
     * the life of the binding.
     */
    private LayoutVideoPreviewBottomBinding(LinearLayout rootView) {
        reRecordButton = (Button) rootView.findViewById(R.id.re_record_button);
        playPauseButton = (ImageView) rootView.findViewById(R.id.play_pause_button);
        saveButton = (Button) rootView.findViewById(R.id.save_button);
        publishButton = (Button) rootView.findViewById(R.id.publish_button);
    }

    /**
     * inflate with attachToRoot false uses parent only to build layout params. The explicit
     * addView(View) then appends the root as the parent's last child.
     */
    public static LayoutVideoPreviewBottomBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_video_preview_bottom, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new LayoutVideoPreviewBottomBinding((LinearLayout) root);
    }
}
