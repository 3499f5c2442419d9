/*
 * Wraps one inflated send_gift_rank_list view tree. The static inflate builds the tree, and the
 * private constructor looks up each child once, so callers use the final fields instead of
 * searching the tree again.
 */
package com.fenvovan.databinding;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvovan.R;

/**
 * View binding of R.layout.send_gift_rank_list.
 */
public final class SendGiftRankListBinding {
    private final LinearLayout rootView;
    public final TextView titleView;
    public final TextView originalSingerView;
    public final RatingBar ratingView;
    public final Button sendGiftButton;
    public final TabLayout tabLayout;
    public final ViewPager viewPager;

    /**
     * Children are looked up here and nowhere else. A child whose id is absent from the layout
     * leaves its field null, and a child of a different type throws ClassCastException.
     */
    private SendGiftRankListBinding(LinearLayout rootView) {
        this.rootView = rootView;
        titleView = (TextView) rootView.findViewById(R.id.title_view);
        originalSingerView = (TextView) rootView.findViewById(R.id.original_singer_view);
        ratingView = (RatingBar) rootView.findViewById(R.id.rating_view);
        sendGiftButton = (Button) rootView.findViewById(R.id.send_gift_button);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static SendGiftRankListBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent, so the root's layout_ attributes are not applied until a
        // container takes it. A root that is not a LinearLayout fails the cast.
        return new SendGiftRankListBinding((LinearLayout) inflater.inflate(R.layout.send_gift_rank_list, null, false));
    }
}
