/*
 * Inflates R.layout.mv_lyric_market with no parent and caches eight views under its FrameLayout
 * root: two LinearLayouts, a Button, a RecyclerView and four TextViews. The binding holds only
 * these references. Filling the list and texts and handling the Button are done by the code that
 * uses it.
 */
package com.fenvovan.databinding;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.R;

/**
 * View binding of R.layout.mv_lyric_market.
 */
public final class MvLyricMarketBinding {
    private final FrameLayout rootView;
    /**
     * rootLayout is a separate LinearLayout found by id inside the root. It is not the FrameLayout
     * that rootView holds and getRoot() returns.
     */
    public final LinearLayout rootLayout;
    public final TextView titleText;
    public final Button confirmButton;
    public final LinearLayout chorusHint;
    public final TextView chorusText;
    public final RecyclerView lyricRecycler;
    /**
     * Both are plain TextViews, so any number of seconds shown in them is formatted and set by the
     * user of this binding.
     */
    public final TextView selectedSecondsText;
    public final TextView totalSecondsText;

    /**
     * A lookup that matches nothing stores null without error. Each of the eight fields can only
     * be relied on if the layout holds its id.
     */
    private MvLyricMarketBinding(FrameLayout rootView) {
        this.rootView = rootView;
        rootLayout = (LinearLayout) rootView.findViewById(R.id.root_layout);
        titleText = (TextView) rootView.findViewById(R.id.title_text);
        confirmButton = (Button) rootView.findViewById(R.id.confirm_button);
        chorusHint = (LinearLayout) rootView.findViewById(R.id.chorus_hint);
        chorusText = (TextView) rootView.findViewById(R.id.chorus_text);
        lyricRecycler = (RecyclerView) rootView.findViewById(R.id.lyric_recycler);
        selectedSecondsText = (TextView) rootView.findViewById(R.id.selected_seconds_text);
        totalSecondsText = (TextView) rootView.findViewById(R.id.total_seconds_text);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static MvLyricMarketBinding inflate(LayoutInflater inflater) {
        // The null parent means the FrameLayout root has no layout params from its XML until it is
        // attached.
        return new MvLyricMarketBinding((FrameLayout) inflater.inflate(R.layout.mv_lyric_market, null, false));
    }
}
