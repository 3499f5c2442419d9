/*
 * Inflates R.layout.melody_song_info as a detached FrameLayout, caches a content LinearLayout, and
 * wraps the included toolbar in a LayoutToolbarBinding.
 */
package com.fenvovan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fenvovan.R;

/**
 * View binding of R.layout.melody_song_info.
 */
public final class MelodySongInfoBinding {
    private final FrameLayout rootView;
    public final LinearLayout contentLayout;
    public final LayoutToolbarBinding toolbar;

    private MelodySongInfoBinding(FrameLayout rootView) {
        this.rootView = rootView;
        contentLayout = (LinearLayout) rootView.findViewById(R.id.content_layout);
        // This lookup is independent of contentLayout, so the order of the two does not matter.
        // R.id.toolbar must still be a non-null LinearLayout, or bind fails.
        toolbar = LayoutToolbarBinding.bind(rootView.findViewById(R.id.toolbar));
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static MelodySongInfoBinding inflate(LayoutInflater inflater) {
        return new MelodySongInfoBinding((FrameLayout) inflater.inflate(R.layout.melody_song_info, null, false));
    }
}
