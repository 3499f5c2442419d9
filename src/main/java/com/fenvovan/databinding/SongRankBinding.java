/*
 * Gives direct access to the song_rank layout. The view tree is inflated once, and the constructor
 * looks up its children by id so later code reads them from final fields.
 */
package com.fenvovan.databinding;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvovan.R;

/**
 * View binding of R.layout.song_rank.
 */
public final class SongRankBinding {
    private final FrameLayout rootView;
    public final TextView titleView;
    public final ImageView rulesButton;
    public final TabLayout tabLayout;
    public final ViewPager viewPager;
    public final ProgressBar loadingView;

    /**
     * An id missing from the layout leaves that field null, and a view of the wrong class throws
     * ClassCastException here.
     */
    private SongRankBinding(FrameLayout rootView) {
        this.rootView = rootView;
        titleView = (TextView) rootView.findViewById(R.id.title_view);
        rulesButton = (ImageView) rootView.findViewById(R.id.rules_button);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        loadingView = (ProgressBar) rootView.findViewById(R.id.loading_view);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflated without a parent, so the root's layout_ attributes take effect only once it is
     * attached. A root that is not a FrameLayout fails the cast.
     */
    public static SongRankBinding inflate(LayoutInflater inflater) {
        return new SongRankBinding((FrameLayout) inflater.inflate(R.layout.song_rank, null, false));
    }
}
