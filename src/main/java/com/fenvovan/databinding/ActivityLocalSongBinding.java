/*
 * Binds the local song screen and exposes only its title bar, wrapped in LayoutTitleBarBinding.
 * Any other content of the layout is reached through getRoot. The root is inflated with no parent.
 */
package com.fenvovan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvovan.R;

/**
 * View binding of R.layout.activity_local_song.
 */
public final class ActivityLocalSongBinding {
    private final LinearLayout rootView;
    public final LayoutTitleBarBinding titleBar;

    private ActivityLocalSongBinding(LinearLayout rootView) {
        this.rootView = rootView;
        titleBar = LayoutTitleBarBinding.bind(rootView.findViewById(R.id.title_bar));
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityLocalSongBinding inflate(LayoutInflater inflater) {
        return new ActivityLocalSongBinding((LinearLayout) inflater.inflate(R.layout.activity_local_song, null, false));
    }
}
