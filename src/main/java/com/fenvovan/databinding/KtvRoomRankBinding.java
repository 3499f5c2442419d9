/*
 * Inflates R.layout.ktv_room_rank as a detached FrameLayout and caches seven views: two ImageViews
 * at the top, a TextView, another ImageView, a TabLayout, a ViewPager and a ProgressBar. The
 * binding keeps only these references and the root that getRoot() returns. Filling them and
 * reacting to input is left to its user.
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
 * View binding of R.layout.ktv_room_rank.
 */
public final class KtvRoomRankBinding {
    private final FrameLayout rootView;
    public final ImageView topImage;
    public final TextView titleText;
    public final ImageView dateSwitchButton;
    public final ImageView ruleButton;
    /**
     * tabLayout and viewPager are stored side by side but not linked here. Any call such as
     * setupWithViewPager has to be made by the user of the binding.
     */
    public final TabLayout tabLayout;
    public final ViewPager viewPager;
    public final ProgressBar loadingView;

    /**
     * Each cast must match the class the layout declares at that id. A mismatch throws
     * ClassCastException here at construction, not at first use.
     */
    private KtvRoomRankBinding(FrameLayout rootView) {
        this.rootView = rootView;
        topImage = (ImageView) rootView.findViewById(R.id.top_image);
        titleText = (TextView) rootView.findViewById(R.id.title_text);
        dateSwitchButton = (ImageView) rootView.findViewById(R.id.date_switch_button);
        ruleButton = (ImageView) rootView.findViewById(R.id.rule_button);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        loadingView = (ProgressBar) rootView.findViewById(R.id.loading_view);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static KtvRoomRankBinding inflate(LayoutInflater inflater) {
        // The null parent leaves the root without the layout params from its XML until the caller
        // attaches getRoot() somewhere.
        return new KtvRoomRankBinding((FrameLayout) inflater.inflate(R.layout.ktv_room_rank, null, false));
    }
}
